/*
 * Starts OpenfireService on any broadcast it receives; the intent's action is not checked, so
 * every action it is registered for triggers the launch.
 */
package com.selvoto.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvoto.android.service.OpenfireService;

/**
 * Openfire服务的开机自启动程序.
 */
public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent i) {
		/**启动service*/
		OpenfireService.launch(context);
	}

}
