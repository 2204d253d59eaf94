/*
 * Receives the result of QQ authorization for QQLoginActivity and turns a successful login into a
 * server request. It first stores the openid and access token on the activity so they are there
 * when the reply arrives. The activity's loginType then picks the call: 1 binds QQ to the current
 * customer under request code 2, and 2 signs in by third-party account under code 1. Cancelling
 * finishes the activity.
 */
package com.selvoto.android.activity.account;

import com.selvoto.android.api.LoginUrls;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.template.qq.QQAccount;
import com.selvoto.android.template.qq.QQTemplate.QQCallBack;

import java.util.HashMap;
import java.util.Map;

final class QQLoginCallBack implements QQCallBack {

	final QQLoginActivity activity;

	QQLoginCallBack(QQLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void cancelLogin() {
		this.activity.finish();
	}

	@Override
	public final void loginSuccess(QQAccount account) {
		try {
			this.activity.qqNumber = account.getOpenid();
			this.activity.qqToken = account.getAccess_token();
			SelvotoData selvotoData = new SelvotoData();
			String action = LoginUrls.loginByOtherUrl;
			// If loginType is neither 1 nor 2, these defaults stay in place and the request goes
			// to the third-party login URL with an empty payload.
			int requestCode = 1;
			if (this.activity.loginType == 1) {
				action = LoginUrls.bindQqUrl;
				Customer customer = BaseApp.getCurrentCustomer();
				requestCode = 2;
				selvotoData.putContent("openid", account.getOpenid());
				selvotoData.putContent("token", account.getAccess_token());
				selvotoData.putContent("popId", customer.getPopId());
			} else if (this.activity.loginType == 2) {
				action = LoginUrls.loginByOtherUrl;
				selvotoData.putContent("uuid", account.getOpenid());
				selvotoData.putContent("token", account.getAccess_token());
				selvotoData.putContent("type", String.valueOf(2));
			}

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("selvotoData", selvotoData);
			this.activity.requestWithParams(requestCode, action, map);
		} catch (Exception e) {
		}
	}

	@Override
	public final void onException() {

	}
}
