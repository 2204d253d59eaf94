package com.selvoto.android.error.crash;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.selvoto.android.activity.LoginActivity;
import com.selvoto.android.error.ForceExitException;

/**
 * Handles an exception a screen caught: it is logged, and a missing login sends an activity to
 * the login screen.
 */
public final class CrashUtil {
	private static final String TAG = "selvoto";

	public static void handleException(Context context, Throwable e) {
		Log.e(TAG, String.valueOf(e.getMessage()), e);
		if (e instanceof ForceExitException && context instanceof Activity) {
			LoginActivity.start((Activity) context);
		}
	}
}
