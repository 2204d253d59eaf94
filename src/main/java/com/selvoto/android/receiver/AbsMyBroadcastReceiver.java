package com.selvoto.android.receiver;

import android.content.BroadcastReceiver;

/**
 * 用于通知的广播监听器
 */
public abstract class AbsMyBroadcastReceiver extends BroadcastReceiver {
	
}
