// Stand-in for the Tencent Open SDK's Tencent class (not served by any package registry): the QQ
// sign-in and QQ share service that template.qq.QQTemplate wraps. It never authorises by itself:
// login() and shareToQQ() report onCancel() unless a test handed it an answer with the static
// setAnswer(JSONObject) (for login the keys "openid", "access_token", "expires_in"), which they
// then report with onComplete. Both are called on the main thread, as after a real QQ screen.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Tencent {

	private static volatile JSONObject answer;

	/** Sets the answer every later login() and shareToQQ() reports; null means cancelled. */
	public static void setAnswer(JSONObject values) {
		answer = values;
	}

	private String openId;
	private String accessToken;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		report(listener);
		return 0;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		report(listener);
	}

	/** The stand-in opens no QQ screen, so no result of it ever comes back here. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public boolean isSessionValid() {
		return openId != null && accessToken != null;
	}

	private static void report(final IUiListener listener) {
		final JSONObject values = answer;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (values == null) {
					listener.onCancel();
				} else {
					listener.onComplete(values);
				}
			}
		});
	}
}
