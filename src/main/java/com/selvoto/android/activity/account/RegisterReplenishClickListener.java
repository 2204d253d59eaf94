/*
 * Starts registration on the supplementary registration screen. If register throws, the clicked
 * view is made clickable again and a toast asks the user to retry.
 */
package com.selvoto.android.activity.account;

import android.view.View;
import android.widget.Toast;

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
			v.setClickable(true);
			Toast.makeText(this.activity, "注册失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}

}
