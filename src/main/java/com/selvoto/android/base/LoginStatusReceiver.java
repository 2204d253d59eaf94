/*
 * Updates BaseApp from login-status broadcasts. A success status marks the app connected and sets
 * its service state to RUNNING. A failure status marks it disconnected and then acts on the error
 * message. Any exception inside onReceive is caught and ignored.
 */
package com.selvoto.android.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvoto.android.service.ServiceState;
import com.selvoto.android.util.StringUtil;

final class LoginStatusReceiver extends BroadcastReceiver {
	final BaseApp app;

	LoginStatusReceiver(BaseApp baseApp) {
		this.app = baseApp;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		try {
			if (intent != null) {
				String status = intent.getStringExtra("status");
				StringBuilder sb = new StringBuilder();
				sb.append("ofLoginReceiver 收到消息:").append(status);
				// Cases for the failure status: an errorMsg containing "authentication" logs out
				// and toasts a wrong-password message. Any other non-empty text, including text
				// containing "response", restarts the services. Null or empty text only leaves
				// connected false.
				if ("yuanzq.ofservice.loginStatus.faild".equals(status)) {
					app.connected = false;
					String errorMsg = intent.getStringExtra("errorMsg");
					sb = new StringBuilder();
					sb.append("BaseApp收到服务异常消息:").append(errorMsg);
					if (!StringUtil.isEmpty(errorMsg)) {
						if (errorMsg.contains("authentication")) {
							app.logout();
							app.toastIfForeground("登录失败:密码错误");
						} else if (errorMsg.contains("response")) {
							app.restartServices();
						} else {
							app.restartServices();
						}
					}
				} else if ("yuanzq.ofservice.loginStatus.success".equals(status)) {
					app.connected = true;
					this.app.serviceState = ServiceState.RUNNING;
				}
			}
		} catch (Exception e) {

		}
	}
}
