/*
 * Runs QQ authorization once per activity instance and then handles the server's reply. onStart
 * calls QQTemplate.loginQQ only on the first start, and the reply handlers read the
 * package-visible qqNumber and qqToken fields. Request 1 either logs the user in or sends an
 * incomplete account to RegisterReplenishActivity. Request 2 updates the current customer's QQ
 * binding and returns it to the caller of startLoginForResult. Each reply branch ends by finishing
 * the screen.
 */
package com.selvoto.android.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selvoto.android.R;
import com.selvoto.android.account.LoginManager;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUi;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.template.qq.QQTemplate;
import com.selvoto.android.util.StringCipher;
import com.selvoto.android.util.StringUtil;

/**
 * QQ登录（type 2）或绑定QQ帐号（type 1）。QQ授权的结果由 QQLoginCallBack 发请求：1 为第三方登录，2 为绑定QQ。
 */
public class QQLoginActivity extends BaseUi {

	String qqNumber;
	String qqToken;

	/**
	 * 1 为绑定QQ帐号，2 为QQ登录
	 */
	int loginType;

	/**
	 * 启动QQ登录界面（type 为 2）
	 */
	public static void startLogin(Activity activity) {
		Intent intent = new Intent(activity, QQLoginActivity.class);
		intent.putExtra("type", 2);
		activity.startActivity(intent);
	}

	/**
	 * 启动QQ帐号绑定界面（type 为 1），并等待返回结果（请求码 802）
	 */
	public static void startLoginForResult(Activity activity) {
		Intent intent = new Intent(activity, QQLoginActivity.class);
		intent.putExtra("type", 1);
		activity.startActivityForResult(intent, 802);
	}

	private LoginManager accountHelper;
	private boolean firstStart = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qq_other_login);
		// A missing extra defaults to 2, which is plain QQ login.
		loginType = getIntent().getIntExtra("type", 2);
		accountHelper = new LoginManager(this);
		// The manager uses the same "userLoginInfo" preferences file as
		// RegisterReplenishActivity's manager.
		accountHelper.setPreferences(getSharedPreferences("userLoginInfo", Context.MODE_PRIVATE));
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs again after the QQ authorization screen returns; the flag stops a second
		// authorization from starting.
		if (firstStart) {
			firstStart = false;
			QQTemplate.loginQQ(this, new QQLoginCallBack(this));
		}
	}

	/** QQ 授权的结果交给腾讯 SDK 处理 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			QQTemplate.qqOnActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
		}
	}

	@Override
	public final void onDataReceived(int requestCode, SelvotoData selvotoData) {
		super.onDataReceived(requestCode, selvotoData);
		try {
			if (1 == requestCode) {// 登录请求
				if (selvotoData.isSuccess()) {
					ConsumerUseraccount consumer = selvotoData.getObjectFromJsonValue("consumer",
							ConsumerUseraccount.class);
					if (consumer != null) {
						// The shared Customer instance is filled from the server's consumer object
						// and the QQ pair before any branch runs.
						Customer customer = Customer.getInstance();
						customer.setDataByJsonObject(consumer);
						customer.setQqnumber(qqNumber);
						customer.setQqtoken(qqToken);
						// 未完善注册信息的先去完善
						if (!customer.isRegister()) {
							// The screen closes before the replenish screen opens. regType 2 marks
							// the account as QQ, and qqNumber is passed as the uid.
							finish();
							RegisterReplenishActivity.startFromThirdParty(this, qqToken, customer.getNickName(),
									customer.getFheadPicUrl(), customer.getSex(), qqNumber, 2);
						} else {
							// The server returns the password encrypted; it is decrypted with a
							// StringCipher built from a fixed string and then passed to
							// onLoginSuccess, with null as the third argument.
							String password = new StringCipher("4fYSS19c0TDDU34").decrypt(consumer
									.getEncryptedPassword());
							accountHelper.onLoginSuccess(consumer, password, null);
							finish();
						}
					} else {
						finish();
					}
				} else {
					// The toast appears only when the server gave a message, and the screen closes
					// either way.
					if (StringUtil.isNotEmpty(selvotoData.getErrorMsg())) {
						showShortToast(selvotoData.getErrorMsg());
					}
					finish();
				}
			} else if (2 == requestCode) {// 绑定请求
				// Binding acts on the logged-in customer. On failure, that customer's QQ token and
				// number are cleared to null.
				Customer customer = BaseApp.getCurrentCustomer();
				if (selvotoData.isSuccess()) {
					showShortToast("绑定成功");
					customer.setQqtoken(qqToken);
					customer.setQqnumber(qqNumber);
					Intent intent = new Intent();
					intent.putExtra("token", qqToken);
					intent.putExtra("openid", qqNumber);
					// RESULT_OK carries the token and openid extras back to the caller that used
					// request code 802. On failure no result is set, so the caller receives
					// Android's default RESULT_CANCELED.
					setResult(Activity.RESULT_OK, intent);
				} else {
					customer.setQqtoken(null);
					customer.setQqnumber(null);
					String error = selvotoData.getErrorMsg();
					showShortToast(StringUtil.isNotEmpty(error) ? error : "绑定失败");
				}
				finish();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onTaskError(int task) {
		super.onTaskError(task);
		// Any task error closes the screen, whichever request it belonged to.
		finish();
	}

	@Override
	public final void onUiMessage(String message) {
	}
}
