/*
 * Shows a toast built from a broadcast's "global.toast.content" text and "global.toast.length"
 * duration, but only while BaseApp reports the app in the background. The length defaults to 0,
 * which is Toast.LENGTH_SHORT.
 */
package com.selvoto.android.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

final class ToastReceiver extends BroadcastReceiver {
	final BaseApp app;

	ToastReceiver(BaseApp baseApp) {
		this.app = baseApp;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (app.isAppInBackground()) {
			String str = intent.getStringExtra("global.toast.content");
			int duration = intent.getIntExtra("global.toast.length", 0);
			Toast.makeText(this.app.getApplicationContext(), str, duration)
					.show();
		}
	}
}
