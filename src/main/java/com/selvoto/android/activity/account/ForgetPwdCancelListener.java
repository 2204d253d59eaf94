/*
 * Closes the password-recovery email screen when its cancel control is clicked, by finishing the
 * activity this listener was built with.
 */
package com.selvoto.android.activity.account;

import android.view.View;

/**
 * 
 * 找回密码页面的返回监听
 * 
 */
final class ForgetPwdCancelListener implements View.OnClickListener {
	final ForgetPwdEmailActivity activity;

	ForgetPwdCancelListener(ForgetPwdEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View arg0) {
		this.activity.finish();
	}
}
