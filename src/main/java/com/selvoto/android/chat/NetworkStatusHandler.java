package com.selvoto.android.chat;

import android.os.Handler;
import android.os.Message;

/**
 * Takes NetworkCheckThread's result on the UI thread: 1 connected, 0 not connected, -1 the check
 * threw (exception in obj). Only a failed check is shown.
 */
final class NetworkStatusHandler extends Handler {
	final AChatActivity activity;

	NetworkStatusHandler(AChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			break;
		case 0:
		case -1:
			activity.showShortToast("网络异常,请稍后再试");
			break;
		default:
			break;
		}
	}
}
