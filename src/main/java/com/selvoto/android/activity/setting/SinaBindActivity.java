/*
 * Binds a Sina Weibo account to the current user. onStart starts SSO authorization once, and
 * onActivityResult hands the authorization reply to the SsoHandler. microBlogging and sinatoken
 * must hold the authorized values by the time the reply to request 1 arrives, since success copies
 * them onto the current customer and saves it to the account table. The screen closes after any
 * request-1 reply or task error.
 */
package com.selvoto.android.activity.setting;

import android.content.Intent;
import android.os.Bundle;

import com.selvoto.android.R;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUi;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.util.SinaLoginHelper;
import com.weibo.sdk.android.sso.SsoHandler;

/**
 * 绑定新浪微博账号：授权后由 SinaTokenCallback 发送绑定请求 1，成功时以 RESULT_OK 返回。
 */
public class SinaBindActivity extends BaseUi {

	/** 新浪微博 uid */
	String microBlogging;
	/** 新浪微博 access token */
	String sinatoken;

	private SsoHandler ssoHandler;
	/**
	 * onStart runs on every return to the screen, so this flag stops a second authorization.
	 */
	private boolean firstStart = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_sina_bind);
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			// Authorization runs once; its result reaches SinaTokenCallback.
			if (firstStart) {
				firstStart = false;
				ssoHandler = SinaLoginHelper.ssoAuthorize(this, new SinaTokenCallback(this));
			}
		} catch (Exception e) {
		}
	}

	/** SSO 授权的结果交给 SsoHandler 处理 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forward the SsoHandler never gets the authorization result, so the token
		// callback never runs.
		SinaLoginHelper.onActivityResult(requestCode, resultCode, data, ssoHandler);
	}

	@Override
	public final void onDataReceived(int requestCode, SelvotoData data) {
		super.onDataReceived(requestCode, data);
		if (requestCode != 1) {
			return;
		}
		try {
			if (data.isSuccess()) {
				// The binding is kept on the customer and in the login store.
				Customer customer = BaseApp.getCurrentCustomer();
				customer.setMicroBlogging(microBlogging);
				customer.setSinatoken(sinatoken);
				BaseApp.getInstance().getServiceManager().getSettingTable().saveAccount(customer);
				showShortToast("绑定成功");
				// Only success sets a result. Otherwise the caller gets the default
				// RESULT_CANCELED, and a refusal without a message closes without showing
				// anything.
				setResult(RESULT_OK);
			} else if (data.getErrorMsg() != null) {
				showShortToast(data.getErrorMsg());
			}
		} catch (Exception e) {
		}
		// This is reached on every request-1 reply, even after an exception.
		finish();
	}

	@Override
	public final void onTaskError(int requestCode) {
		super.onTaskError(requestCode);
		// A failed request closes the screen with no result set.
		finish();
	}

	@Override
	public final void onUiMessage(String message) {
	}
}
