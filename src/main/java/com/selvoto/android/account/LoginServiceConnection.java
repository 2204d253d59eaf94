/*
 * A ServiceConnection whose connect and disconnect callbacks do nothing; it only keeps a reference
 * to the LoginManager that created it.
 */
package com.selvoto.android.account;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class LoginServiceConnection implements ServiceConnection {
	final LoginManager owner;

	LoginServiceConnection(LoginManager mgr) {
		owner = mgr;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) { }
	@Override
	public final void onServiceDisconnected(ComponentName name) { }
}
