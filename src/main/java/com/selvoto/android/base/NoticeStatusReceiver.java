/*
 * Marks BaseApp disconnected when a service status broadcast carries the destroy status; any other
 * status changes nothing. Any exception, such as from a null intent, is ignored.
 */
package com.selvoto.android.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NoticeStatusReceiver extends BroadcastReceiver {
	final BaseApp app;

	NoticeStatusReceiver(BaseApp baseApp) {
		this.app = baseApp;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		try {
			String status = intent.getStringExtra("status");
			StringBuilder sb = new StringBuilder();
			sb.append("noticeSvcStatusReceiver 收到消息:").append(status);

			if ("yuanzq.ofservice.status.destroy".equals(status))
				app.connected = false;
		} catch (Exception e) {

		}
	}
}
