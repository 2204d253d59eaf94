/*
 * Listens for connection status broadcasts from the Openfire service and acts on one case. A
 * connectionClosedOnError whose errorMessage contains "conflict", received while the app is in the
 * background, shows a warning dialog whose button logs out. Every other status, and the same
 * conflict while the app is in the foreground, returns without effect. Exceptions are swallowed.
 */
package com.selvoto.android.receiver;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.WindowManager;

import com.selvoto.android.base.BaseApp;
import com.selvoto.android.util.StringUtil;

/**
 * Openfire连接变化后的broadcast监听器
 */
public class OfConnectionReceiver extends BroadcastReceiver {
	BaseApp app;

	public OfConnectionReceiver(BaseApp app) {
		this.app = app;
	}

	public final void register() {
		BaseApp.registerAppReceiver(this.app, this, new IntentFilter(
				"yuanzq.ofservice.connectionStatus"));
	}

	public final void unregister() {
		this.app.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String status = intent.getStringExtra("status");

			if ("connectionClosed".equals(status)) {
				return;
			} else if ("connectionClosedOnError".equals(status)) {
				String msg = intent.getStringExtra("errorMessage");
				// The substring match is case-sensitive, and a null or empty message skips the
				// dialog.
				if ((!StringUtil.isEmpty(msg)) && (msg.indexOf("conflict") != -1) && (this.app.isAppInBackground())) {
					// The dialog is built on the application object, not an activity, so it shows
					// as a system alert window.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							this.app);
					builder.setMessage("网络连接出现错误,请重新登录")
							.setTitle("缘助圈警告");
					builder.setNeutralButton("确定",
							new ConflictDialogListener(this));
					AlertDialog dialog = builder.create();
					// The type must be set before show(); a dialog on a non-activity context has
					// no window token otherwise and cannot be added.
					dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					dialog.show();
					return;
				}
			} else {
				// These statuses are recognized, but each one returns without any action.
				if ("reconnectionSuccessful".equals(status)) {
					return;
				} else if (("reconnectingIn".equals(status))|| ("reconnectionFailed".equals(status))) {
					return;
				} else if ("pingFailed".equals(status)) {
					return;
				} else if ("loginFaild".equals(status)) {
					return;
				} else if ("loginSuccessfull".equals(status)) {
					return;
				}
			}
		} catch (Exception e) {
		}
	}

}
