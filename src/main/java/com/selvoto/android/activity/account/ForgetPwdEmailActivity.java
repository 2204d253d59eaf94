/*
 * Recovers a password by account or email. onCreate wires the title bar's left button and the
 * submit button to their listeners and prefills the field with the account passed from login. It
 * also saves the submit button's original background. A reply to request 1, or any task error,
 * restores the button. On success the screen shows a toast and closes; on failure it shows the
 * server's message and stays open.
 */
package com.selvoto.android.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.selvoto.android.R;
import com.selvoto.android.base.BaseUi;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.util.StringUtil;
import com.selvoto.android.util.TitleBarHelper;

/**
 * 找回密码：输入帐号或邮箱，服务器把密码发到注册邮箱。请求 1 为找回密码。
 */
public class ForgetPwdEmailActivity extends BaseUi {

	Button findPwdButton;
	EditText emailEdit;
	/** 提交时按钮换成灰色，请求结束后换回 */
	private Drawable findPwdBackground;

	/**
	 * @param account 登录界面已填的帐号，预先填入
	 */
	public static void start(Activity activity, String account) {
		Intent intent = new Intent(activity, ForgetPwdEmailActivity.class);
		intent.putExtra("account", account);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd_email);
		TitleBarHelper.createTitleBar(1, this, "", null, "找回密码").leftBtn
				.setOnClickListener(new ForgetPwdCancelListener(this));
		emailEdit = (EditText) findViewById(R.id.forget_pwd_email_et);
		findPwdButton = (Button) findViewById(R.id.forget_pwd_submit);
		// The background is saved before any change, so resetButton can put the original drawable
		// back.
		findPwdBackground = findPwdButton.getBackground();
		findPwdButton.setOnClickListener(new ForgetPwdSubmitListener(this));
		String account = getIntent().getStringExtra("account");
		// Only a non-empty account is prefilled; otherwise the field keeps its layout default.
		if (StringUtil.isNotEmpty(account)) {
			emailEdit.setText(account);
		}
	}

	/**
	 * Restores clickability, background and label together. It runs on both the reply path and the
	 * error path, so the button does not stay locked after a request.
	 */
	private void resetButton() {
		findPwdButton.setClickable(true);
		findPwdButton.setBackground(findPwdBackground);
		findPwdButton.setText("找回密码");
	}

	@Override
	public void onDataReceived(int task, SelvotoData data) {
		super.onDataReceived(task, data);
		// Only task 1 is handled here; replies with other task ids get only BaseUi's handling.
		if (task == 1) {
			resetButton();
			if (data.isSuccess()) {
				showShortToast("密码已发送到您的注册邮箱，请查收");
				finish();
			} else {
				showShortToast(data.getErrorMsg());
			}
		}
	}

	@Override
	public void onTaskError(int task) {
		super.onTaskError(task);
		// A failed task restores the button but keeps the screen open, so the user can retry.
		resetButton();
	}

	@Override
	public void onUiMessage(String message) {
	}
}
