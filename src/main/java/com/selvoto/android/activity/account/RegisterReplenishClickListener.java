package com.selvoto.android.activity.account;

import android.view.View;

/**
 * 点击注册的监听
 * 
 */
final class RegisterReplenishClickListener implements View.OnClickListener {

	final RegisterReplenishActivity activity;

	RegisterReplenishClickListener(RegisterReplenishActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		try {
			this.activity.register();
		} catch (Exception e) {
		}
	}

}
