/*
 * Turns Messages queued by BaseUi.sendTaskMessage into calls on the owning screen, chosen by
 * msg.what. Code 0 parses JSON data, 7 passes the raw text, and 4 hides the load bar and toasts.
 * Code 1 reports a task error, 2 and 3 show and hide the load bar, and other codes are ignored.
 * Messages are handled on the looper of the thread that created the handler.
 */
package com.selvoto.android.base;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selvoto.android.activity.SelvotoActivity;
import com.selvoto.android.activity.forhelpwall.ForHelpWallActivity;
import com.selvoto.android.model.SelvotoData;

public class MessageHandler extends Handler {
	protected BaseUi activity;

	public MessageHandler(BaseUi activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Exceptions from parsing or from the callbacks are logged; for data messages the load bar
		// is hidden and the task is reported through onTaskError.
		try {
			switch (msg.what) {
			case 0: {
				int task = msg.getData().getInt("task");
				String data = msg.getData().getString("data");
				if (data != null) {
					SelvotoData result = SelvotoData.fromJson(data);
					// A blocked account becomes a forced logout. The result is marked unsuccessful
					// and not passed to onDataReceived, and the login screen opens unless the
					// screen is a ForHelpWallActivity.
					if (result.isBlock()) {
						activity
								.showShortToast("你被多次举报,账号已冻结");
						result.putContent("isSuccess",
								Boolean.valueOf(false));
						// clearLoginState and onEmptyData are static in BaseUi, so these calls
						// always run BaseUi's versions.
						activity.clearLoginState();
						BaseApp.getInstance().logout();
						if (!(activity instanceof ForHelpWallActivity)) {
							SelvotoActivity.startWithLogin(activity);
						}
					} else {
						activity.onDataReceived(task, result);
					}
				} else {
					activity.onEmptyData();
				}
				return;
			}
			case 7: {
				int task = msg.getData().getInt("task");
				String data = msg.getData().getString("data");
				activity.onStringReceived(task, data);
				return;
			}

			case 4: {
				activity.hideLoadBar();
				String toast = msg.getData().getString("data");
				activity.showShortToast(toast);
				return;
			}
			case 1: {
				int what = msg.getData().getInt("task");
				activity.onTaskError(what);
				return;
			}
			case 2: {
				activity.showLoadBar();
				return;
			}
			case 3: {
				activity.hideLoadBar();
				return;
			}

			default:
				return;
			}
		} catch (Exception e) {
			Log.e("MessageHandler", "message " + msg.what + " failed", e);
			// Only messages that carry data, codes 0 and 7, get this error fallback. A failure
			// within the fallback is logged, not rethrown.
			if (msg.what == 0 || msg.what == 7) {
				try {
					activity.hideLoadBar();
					activity.onTaskError(msg.getData().getInt("task"));
				} catch (Exception inner) {
					Log.e("MessageHandler", "error callback failed", inner);
				}
			}
		}

	}
}
