/*
 * Submits the password-recovery email. On click it locks the submit button, reads the typed
 * address, wraps it in a SelvotoData payload under popAccount, and passes it to the activity's
 * request method with request code 1.
 */
package com.selvoto.android.activity.account;

import android.view.View;

import com.selvoto.android.R;
import com.selvoto.android.api.LoginUrls;
import com.selvoto.android.model.SelvotoData;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 找回密码提交按钮的监听
 * 
 */
final class ForgetPwdSubmitListener implements View.OnClickListener {
	final ForgetPwdEmailActivity activity;

	ForgetPwdSubmitListener(ForgetPwdEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The button is disabled and grayed before sending, which blocks repeat clicks while the
		// request is pending.
		this.activity.findPwdButton.setClickable(false);
		this.activity.findPwdButton.setBackgroundResource(R.drawable.btn_style_gray);
		this.activity.findPwdButton.setText("系统处理中...");
		String userEmail = this.activity.emailEdit.getText().toString();
		SelvotoData selvotoData = new SelvotoData();
		selvotoData.putContent("popAccount", userEmail);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("selvotoData", selvotoData);
		this.activity.requestWithParams(1, LoginUrls.forgetPwdUrl, param);
	}
}
