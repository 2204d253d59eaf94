/*
 * Receives the Sina Weibo access token for SinaLoginActivity and sends the matching server
 * request. The uid and access token are first saved on the activity for use when the reply
 * arrives. loginType then chooses the call: 1 binds Weibo to the current customer under request
 * code 2, and 2 signs in by third-party account under code 1 with type 1.
 */
package com.selvoto.android.activity.account;

import android.widget.Toast;

import com.selvoto.android.api.LoginUrls;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.sina.pojo.AccessToken;
import com.selvoto.android.util.AccessTokenCallback;

import java.util.HashMap;
import java.util.Map;

final class SinaAuthCallback implements AccessTokenCallback {

	final SinaLoginActivity activity;

	SinaAuthCallback(SinaLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAccessTokenReceived(AccessToken token) {
		try {
			// A null token means authorization produced nothing, so only a toast is shown and no
			// request is sent.
			if (token == null) {
				Toast.makeText(this.activity, "", Toast.LENGTH_SHORT).show();
			} else {
				this.activity.uid = token.getUid();
				this.activity.accessToken = token.getAccess_token();
				int requestCode = 1;
				// When loginType is neither 1 nor 2, action stays null and the payload stays
				// empty.
				String action = null;
				SelvotoData selvotoData = new SelvotoData();

				if (this.activity.loginType == 1) {
					Customer customer = BaseApp.getCurrentCustomer();
					action = LoginUrls.bindSinaUrl;
					requestCode = 2;
					selvotoData.putContent("openid", token.getUid());
					selvotoData.putContent("token", token.getAccess_token());
					selvotoData.putContent("popId", customer.getPopId().longValue());
				} else if (this.activity.loginType == 2) {
					action = LoginUrls.loginByOtherUrl;
					selvotoData.putContent("uuid", token.getUid());
					selvotoData.putContent("token", token.getAccess_token());
					selvotoData.putContent("type", String.valueOf(1));
				}
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("selvotoData", selvotoData);
				this.activity.requestWithParams(requestCode, action, map);
			}
		} catch (Exception e) {
		}
	}
}
