// Stand-in for the Sina Weibo SDK's SsoHandler (not served by any package registry): the sign-in
// service that SinaLoginActivity keeps (through util.SinaLoginHelper). It never authorises by
// itself: authorize() reports onCancel() unless a test or the start command handed it an answer
// with the static setAnswer(Bundle) (e.g. keys "uid", "access_token", "expires_in"), which it then
// reports with onComplete. Both are called on the main thread, as after a real sign-in screen.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class SsoHandler {

	/** What authorize() reports back. */
	public interface AuthListener {

		/** Signed in; values holds what was given to setAnswer. */
		void onComplete(Bundle values);

		/** Not signed in. */
		void onCancel();
	}

	private static volatile Bundle answer;

	/** Sets the answer every later authorize() reports; null means sign-in is cancelled. */
	public static void setAnswer(Bundle values) {
		answer = (values == null) ? null : new Bundle(values);
	}

	public SsoHandler(Activity activity) {
	}

	public void authorize(final AuthListener listener) {
		final Bundle values = answer;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (values == null) {
					listener.onCancel();
				} else {
					listener.onComplete(new Bundle(values));
				}
			}
		});
	}

	/**
	 * Passed the activity result that SinaLoginActivity forwards. The stand-in opens no sign-in
	 * screen, so there is nothing to finish here: authorize() has already reported.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
