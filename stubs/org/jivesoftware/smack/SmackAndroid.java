// Stand-in for aSmack's SmackAndroid, which Smack 3.2.1 (the Maven Central build) lacks: the
// set-up call XmppConnectionManager makes once before connecting. Smack 3.2.1 needs no Android
// set-up, so this only keeps the application context until onDestroy().
package org.jivesoftware.smack;

import android.content.Context;

public class SmackAndroid {

	private static SmackAndroid instance;

	private Context context;

	private SmackAndroid(Context context) {
		this.context = context.getApplicationContext();
	}

	/** Returns the one instance, made on the first call. */
	public static synchronized SmackAndroid init(Context context) {
		if (instance == null) {
			instance = new SmackAndroid(context);
		}
		return instance;
	}

	/** Lets go of the context; a later init makes a new instance. */
	public void onDestroy() {
		synchronized (SmackAndroid.class) {
			context = null;
			if (instance == this) {
				instance = null;
			}
		}
	}
}
