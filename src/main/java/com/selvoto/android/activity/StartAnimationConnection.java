/*
 * Stores the LoginService taken from the binder on the splash activity when the bind completes,
 * and sets it back to null on disconnect.
 */
package com.selvoto.android.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.selvoto.android.service.LoginServiceBinder;

/**
 * Hands the bound LoginService to the splash screen.
 */
final class StartAnimationConnection implements ServiceConnection {
	final StartAnimationActivity activity;

	StartAnimationConnection(StartAnimationActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		// The binder is cast to LoginServiceBinder, so any other binder type would throw
		// ClassCastException here.
		activity.loginService = ((LoginServiceBinder) service).getService();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		activity.loginService = null;
	}
}
