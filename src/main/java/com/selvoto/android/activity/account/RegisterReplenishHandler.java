/*
 * Message handler bound to the registration activity. It passes every message to the base Handler
 * and adds no handling of its own.
 */
package com.selvoto.android.activity.account;

import android.os.Handler;
import android.os.Message;

public final class RegisterReplenishHandler extends Handler {

	final RegisterReplenishActivity activity;

	public RegisterReplenishHandler(RegisterReplenishActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
}
