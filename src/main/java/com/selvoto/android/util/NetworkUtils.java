package com.selvoto.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells which kind of network is active.
 */
public final class NetworkUtils {
	public static final int NO_NETWORK = 0;
	public static final int WIFI_NETWORK = 1;
	public static final int MOBILE_NETWORK = 2;
	/** A mobile network reached through the carrier's WAP gateway (apn cmwap), which needs its proxy. */
	public static final int WAP_NETWORK = 3;

	public static int getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NO_NETWORK;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return WIFI_NETWORK;
		}
		return "cmwap".equalsIgnoreCase(info.getExtraInfo()) ? WAP_NETWORK : MOBILE_NETWORK;
	}
}
