package com.selvoto.android.chat;

import android.os.Message;

import com.selvoto.android.util.XmppConnectionManager;

final class NetworkCheckThread extends Thread {

	final AChatActivity activity;

	NetworkCheckThread(AChatActivity activity) {
		this.activity = activity;
	}

	/**
	 * Runs off the UI thread. networkStatusHandler gets 1 when connected, 0 when not, and -1 with the
	 * exception in obj.
	 */
	@Override
	public final void run() {
		try {
			if (activity.isNetworkAvailable() && XmppConnectionManager.checkConnection()) {
				// 连接成功
				activity.networkStatusHandler.sendEmptyMessage(1);
			} else {
				// 连接失败
				activity.networkStatusHandler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			Message msg = new Message();
			msg.obj = e;
			msg.what = -1;
			activity.networkStatusHandler.sendMessage(msg);
		}
	}
}
