/*
 * Drives Sina Weibo sign-in or account binding and handles the server's answer. onCreate reads the
 * mode from the intent extra "type" and builds the LoginManager and SinaAuthCallback. The first
 * onStart launches SSO authorization, and its activity result is forwarded to the SsoHandler. The
 * callback stores uid and accessToken here and sends a request, which onDataReceived completes:
 * code 1 logs in or routes to supplementary registration, and code 2 records or clears the binding
 * and returns it to the caller.
 */
package com.selvoto.android.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selvoto.android.R;
import com.selvoto.android.account.LoginManager;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUi;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.util.AccessTokenCallback;
import com.selvoto.android.util.SinaLoginHelper;
import com.selvoto.android.util.StringCipher;
import com.selvoto.android.util.StringUtil;
import com.weibo.sdk.android.sso.SsoHandler;

public class SinaLoginActivity extends BaseUi {

	String uid;
	String accessToken;

	/**
	 * 启动新浪微博帐号绑定界面（type 为 1），并等待返回结果
	 * 
	 * @param activity
	 */
	public static void startForBinding(Activity activity) {
		Intent intent = new Intent(activity, SinaLoginActivity.class);
		Bundle bundle = new Bundle();
		// Type 1 selects binding mode, and request code 803 lets the caller match this result in
		// its onActivityResult.
		intent.putExtra("type", 1);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, 803);
	}

	/**
	 * 启动新浪微博登录界面（type 为 2）
	 * 
	 * @param activity
	 */
	public static void startForLogin(Activity activity) {
		Intent intent = new Intent(activity, SinaLoginActivity.class);
		intent.putExtra("type", 2);
		activity.startActivity(intent);
	}

	/**
	 * 1 为绑定新浪微博帐号，2 为新浪微博登录
	 */
	int loginType;

	@Override
	public final void onDataReceived(int requestCode, SelvotoData selvotoData) {
		super.onDataReceived(requestCode, selvotoData);
		try {
			if (selvotoData != null) {
				Customer customer = null;
				if (1 == requestCode) {// 调用登录请求
					if (selvotoData.isSuccess()) {
						ConsumerUseraccount consumer = selvotoData.getObjectFromJsonValue("consumer",
								ConsumerUseraccount.class);
						if (consumer != null) {
							customer = Customer.getInstance();
							customer.setDataByJsonObject(consumer);
							customer.setMicroBlogging(uid);
							customer.setSinatoken(accessToken);
							// 判断是否完善注册信息
							if (!customer.isRegister()) {
								String nickname = customer.getNickName();
								String photo = customer.getFheadPicUrl();
								String afterUid = customer.getMicroBlogging();
								String afterAccessToken = customer.getSinatoken();
								int afterSex = customer.getSex();
								finish();
								RegisterReplenishActivity.startFromThirdParty(this, afterAccessToken, nickname, photo,
										afterSex, afterUid, 1);
							} else {
								// For a registered customer, the stored password is decrypted with
								// StringCipher before LoginManager records the successful login.
								String password = consumer.getEncryptedPassword();
								String cipher = "4fYSS19c0TDDU34";
								StringCipher stringCipher = new StringCipher(cipher);
								password = stringCipher.decrypt(password);
								accountHelper.onLoginSuccess(consumer, password, null);
								finish();
							}
						} else {
							finish();
						}
					} else {
						String isok = selvotoData.getErrorMsg();
						if (StringUtil.isNotEmpty(isok)) {
							showShortToast(isok);
						}
						finish();
					}
				} else if (2 == requestCode) {
					// On success the binding goes back to startForBinding's caller as RESULT_OK
					// with token and uid extras. On failure the customer's Weibo fields are
					// cleared and no result is set.
					customer = BaseApp.getCurrentCustomer();
					if (selvotoData.isSuccess()) {
						showShortToast("绑定成功");
						customer.setSinatoken(accessToken);
						customer.setMicroBlogging(uid);
						Intent sinaIntent = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putString("token", accessToken);
						mBundle.putString("uid", uid);
						sinaIntent.putExtras(mBundle);
						setResult(Activity.RESULT_OK, sinaIntent);
					} else {
						String isok = selvotoData.getErrorMsg();
						customer.setSinatoken(null);
						customer.setMicroBlogging(null);
						if (StringUtil.isNotEmpty(isok)) {
							showShortToast(isok);
						} else {
							showShortToast("绑定失败");
						}
					}
					finish();
				} 
			}
		} catch (Exception e) {
			// Any exception while handling the reply shows a failure message that matches the
			// request code, then closes the screen.
			showShortToast(2 == requestCode ? "绑定失败" : "登录失败");
			finish();
		}
	}

	@Override
	public final void onUiMessage(String message) {
	}

	/** SSO 授权的结果交给 SsoHandler 处理 */

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SinaLoginHelper.onActivityResult(requestCode, resultCode, data, ssoHandler);
	}

	private SsoHandler ssoHandler;

	private LoginManager accountHelper;
	private AccessTokenCallback loginCallback;
	/**
	 * firstStart makes SSO authorization launch only on the first onStart, not each time the
	 * screen returns to the foreground.
	 */
	private boolean firstStart = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.sina_other_login);
			Bundle data = getIntent().getExtras();
			if (data != null) {
				// Without extras, loginType stays 0, which neither callback branch handles; with
				// extras but no "type", it defaults to 2 (login).
				loginType = data.getInt("type", 2);
			}
			accountHelper = new LoginManager(this);
			loginCallback = new SinaAuthCallback(this);
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			if (firstStart) {
				firstStart = false;
				ssoHandler = SinaLoginHelper.ssoAuthorize(this, loginCallback);
			}
		} catch (Exception e) {
		}
	}
}
