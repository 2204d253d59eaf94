/*
 * Watches connectivity broadcasts for OpenfireService and starts a ReconnectThread when the active
 * network has newly become usable. Each broadcast compares the current active network with the one
 * from the previous broadcast, kept in lastNetworkInfo. The first broadcast only records the
 * network, because initialCheck blocks any reconnect. register must be called before anything is
 * received, and exceptions during the check are swallowed.
 */
package com.selvoto.android.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selvoto.android.service.OpenfireService;

/**
 * 监听网络变化的广播
 */
public class ConnectivityChangedReceiver extends AbsMyBroadcastReceiver {
	private Thread reconnectThread;
	NetworkInfo lastNetworkInfo = null;
	boolean initialCheck = true;
	OpenfireService service;

	public ConnectivityChangedReceiver(OpenfireService service) {
		this.service = service;
	}

	/**
	 * A new daemon thread is started for each qualifying change, and an earlier one is neither
	 * stopped nor joined. As a daemon it does not keep the process alive.
	 */
	private synchronized void startReconnectThread() {
		this.reconnectThread = new ReconnectThread(this);
		this.reconnectThread.setDaemon(true);
		this.reconnectThread.start();
	}

	public final void register() {
		this.service.registerReceiver(this, new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE"));
	}

	public final void unregister() {
		this.service.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService("connectivity");
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			NetworkInfo lastNInfo = this.lastNetworkInfo;
			boolean isNeedReconnect = false;
			if (this.initialCheck) {
				isNeedReconnect = false;
			} else {
				if (lastNInfo != null) {
					// Type 0 is ConnectivityManager.TYPE_MOBILE and 1 is TYPE_WIFI. A reconnect
					// follows only when mobile becomes connected again, or when mobile changes to
					// a connected Wi-Fi. Example: Wi-Fi to mobile, or Wi-Fi disconnected then
					// connected again, starts no reconnect.
					if ((activeNetInfo != null)
							&& ((!lastNInfo.getState().equals(
									activeNetInfo.getState())) || (lastNInfo
									.getType() != activeNetInfo.getType()))) {
						/**之前和现在类型相等*/
						if (lastNInfo.getType() == activeNetInfo.getType()) {
							/**是不是 移动网络类型*/
							if ((lastNInfo.getType() == 0)
									&& (activeNetInfo.getState() == NetworkInfo.State.CONNECTED))
								isNeedReconnect = true;

						} else {
							/**之前和现在类型不相等*/
							if ((activeNetInfo.getState() == NetworkInfo.State.CONNECTED)
									&& (lastNInfo.getType() == 0)
									&& (activeNetInfo.getType() == 1))
								isNeedReconnect = true;
						}
					}
				} else {
					// With no network recorded before, any connected network triggers a reconnect.
					if ((activeNetInfo != null)
							&& (activeNetInfo.getState() == NetworkInfo.State.CONNECTED))
						isNeedReconnect = true;
				}
			}
			// Stored even when null, so after all networks are lost the next connection goes
			// through the no-previous-network branch.
			this.lastNetworkInfo = activeNetInfo;
			if (this.initialCheck)
				this.initialCheck = this.initialCheck ? false : true;
			if (isNeedReconnect)
				startReconnectThread();
		} catch (Exception e) {
		}
	}
}
