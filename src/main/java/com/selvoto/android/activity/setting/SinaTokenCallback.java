/*
 * Handles the Sina access token for SinaBindActivity. A null token shows a failure toast and
 * closes the screen; otherwise the uid and token are stored on the activity. If a customer is
 * logged in, both are sent with the customer's popId to the Sina bind URL as request type 1, and
 * with no current customer a login prompt is shown and the screen closes.
 */
package com.selvoto.android.activity.setting;

import com.selvoto.android.api.LoginUrls;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.sina.pojo.AccessToken;
import com.selvoto.android.util.AccessTokenCallback;

import java.util.HashMap;
import java.util.Map;

final class SinaTokenCallback implements AccessTokenCallback {
	final SinaBindActivity activity;

	SinaTokenCallback(SinaBindActivity sinaBindActivity) {
		super();
		this.activity = sinaBindActivity;
	}

	@Override
	public final void onAccessTokenReceived(AccessToken token) {
		try {
			if (token == null) {
				activity.showShortToast("绑定失败");
				activity.finish();
			} else {
				// These fields are set before the customer check, so they hold the token even when
				// the screen then closes.
				activity.microBlogging = token.getUid();
				activity.sinatoken = token.getAccess_token();

				// 检测当前用户
				Customer customer = BaseApp.getCurrentCustomer();
				if (customer == null) {
					activity.showShortToast("请先登录");
					activity.finish();
				} else {
					long currentPopId = customer.getPopId();

					// 绑定新浪号
					SelvotoData pd = new SelvotoData();
					pd.putContent("openid", token.getUid());
					pd.putContent("token", token.getAccess_token());
					pd.putContent("popId", currentPopId);
					Map<String, Object> paramsMap = new HashMap<String, Object>();
					// All parameters travel wrapped in one map entry under "selvotoData", the same
					// shape UnbindSinaActivity sends.
					paramsMap.put("selvotoData", pd);
					// The reply to this request is tagged with request type 1.
					activity.requestWithParams(1, LoginUrls.bindSinaUrl, paramsMap);
				}
			}
		} catch (Exception e) {
		}
	}

}
