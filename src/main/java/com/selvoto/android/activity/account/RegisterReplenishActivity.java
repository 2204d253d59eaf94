/*
 * Completes registration after a first-time third-party login. It collects account, password and
 * email, checks them in register(), and posts them with the third-party identity to the
 * easy-register endpoint as request 1. onCreate reads the extras set by startFromThirdParty and
 * labels the share box by regType. On a successful reply, the returned customer is logged in
 * through LoginManager with the typed password, a share is posted if the box is checked, and the
 * screen closes. Failures appear in the red error line.
 */
package com.selvoto.android.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvoto.android.R;
import com.selvoto.android.account.LoginManager;
import com.selvoto.android.api.LoginUrls;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUi;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.util.StringUtil;
import com.selvoto.android.util.TitleBarHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 第三方帐号（新浪微博 regType 1，QQ regType 2）首次登录后完善注册信息：帐号、密码、邮箱。
 * 提交为请求 1，成功后登录，并可分享到对应的微博。
 */
public class RegisterReplenishActivity extends BaseUi {

	/** 1 为新浪微博，2 为QQ */
	int regType;
	private String token;
	private String uid;
	private String photo;
	private int sex;

	private EditText nickNameEdit;
	private EditText accountEdit;
	private EditText pwdEdit;
	private EditText emailEdit;
	private TextView errorText;
	private CheckBox shareCheck;
	private Button submitButton;
	private LoginManager loginManager;
	private RegisterReplenishHandler shareHandler;

	public static void startFromThirdParty(Activity activity, String token, String nickName, String photo, int sex,
			String uid, int regType) {
		Intent intent = new Intent(activity, RegisterReplenishActivity.class);
		intent.putExtra("token", token);
		intent.putExtra("nickName", nickName);
		intent.putExtra("photo", photo);
		intent.putExtra("sex", sex);
		intent.putExtra("uid", uid);
		intent.putExtra("regType", regType);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_replenish);
		TitleBarHelper.createTitleBar(1, this, "取消", null, "完善注册信息").leftBtn
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		Intent intent = getIntent();
		token = intent.getStringExtra("token");
		uid = intent.getStringExtra("uid");
		photo = intent.getStringExtra("photo");
		sex = intent.getIntExtra("sex", 0);
		// A missing regType defaults to 1, which is the Sina path.
		regType = intent.getIntExtra("regType", 1);

		nickNameEdit = (EditText) findViewById(R.id.replenish_nickname_et);
		accountEdit = (EditText) findViewById(R.id.replenish_account_et);
		pwdEdit = (EditText) findViewById(R.id.replenish_pwd_et);
		emailEdit = (EditText) findViewById(R.id.replenish_email_et);
		errorText = (TextView) findViewById(R.id.replenish_error_tv);
		shareCheck = (CheckBox) findViewById(R.id.replenish_share_cb);
		submitButton = (Button) findViewById(R.id.replenish_submit);
		nickNameEdit.setText(intent.getStringExtra("nickName"));
		// Only regType 1 gets the Sina label; any other value gets the Tencent label.
		shareCheck.setText(regType == 1 ? "分享到新浪微博" : "分享到腾讯微博");
		submitButton.setOnClickListener(new RegisterReplenishClickListener(this));

		loginManager = new LoginManager(this);
		loginManager.setPreferences(getSharedPreferences("userLoginInfo", Context.MODE_PRIVATE));
		shareHandler = new RegisterReplenishHandler(this);
	}

	private void showError(String error) {
		errorText.setVisibility(View.VISIBLE);
		errorText.setTextColor(Color.RED);
		errorText.setText(error);
	}

	/**
	 * 校验（规则同注册界面）后提交完善的注册信息
	 */
	public final void register() {
		String account = accountEdit.getText().toString();
		String password = pwdEdit.getText().toString();
		String email = emailEdit.getText().toString();
		// The checks run in order and stop at the first failure, so only one message shows. The
		// account pattern needs optional leading digits, at least one letter, then letters or
		// digits: "123abc" and "a1" pass, while "123", "ab_c" and an empty field fail.
		if (account.length() > 30) {
			showError("账号长度太长!");
		} else if (!Pattern.compile("^[0-9]*[A-Za-z]+[A-Za-z0-9]*$").matcher(account).matches()) {
			showError("账号必须由字母或数字组合");
		} else if (password.length() > 30) {
			showError("密码长度太长!");
		} else if (password.length() < 6) {
			showError("密码长度不能少于6位");
		} else if (email.length() > 30) {
			showError("邮箱长度不能大于30位");
		} else if (!Pattern.compile("^([A-Za-z]+[.]{1})*[A-Za-z0-9._]+@[A-Za-z0-9_]+([.][A-Za-z]+)+$").matcher(email)
				.matches()) {
			showError("邮箱格式不正确");
		} else {
			// Disabling the button stops a second tap from sending another request; the reply and
			// error handlers enable it again.
			errorText.setVisibility(View.GONE);
			submitButton.setClickable(false);
			ConsumerUseraccount consumer = new ConsumerUseraccount();
			// The popId comes from the shared Customer instance, not from the intent extras.
			consumer.setPopId(Customer.getInstance().getPopId());
			consumer.setPopAccount(account);
			consumer.setPassword(password);
			consumer.setEmail(email);
			consumer.setNickName(nickNameEdit.getText().toString());
			consumer.setFheadPicUrl(photo);
			consumer.setSex(sex);
			// For regType 1, uid and token are stored as the Sina fields; for any other value they
			// are stored as the QQ fields.
			if (regType == 1) {
				consumer.setMicroBlogging(uid);
				consumer.setSinatoken(token);
			} else {
				consumer.setQqnumber(uid);
				consumer.setQqtoken(token);
			}
			// The registration position and address are read from BaseApp's static location fields
			// at submit time.
			consumer.setReg_latitude(BaseApp.latitude);
			consumer.setReg_longitude(BaseApp.longitude);
			consumer.setRegisterAddr(BaseApp.location.getAddr());
			SelvotoData selvotoData = new SelvotoData();
			// The consumer is sent as a Gson JSON string under "consumer", inside the SelvotoData
			// passed as the "selvotoData" parameter.
			selvotoData.putContent("consumer", new Gson().toJson(consumer));
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("selvotoData", selvotoData);
			showShortToast("正在注册中...");
			requestWithParams(1, LoginUrls.easyRegisterUrl, params);
		}
	}

	@Override
	public void onDataReceived(int task, SelvotoData data) {
		super.onDataReceived(task, data);
		try {
			if (task == 1) {
				// The button is enabled again before the result is examined, so it works again
				// after a failure.
				submitButton.setClickable(true);
				if (data.isSuccess()) {
					// The reply is parsed into a Customer using the Type from CustomerTypeToken.
					// The password handed to onLoginSuccess is the field's text at the moment the
					// reply arrives.
					Customer customer = data.getObjectFromJsonValue("consumer",
							new CustomerTypeToken(this).getType());
					loginManager.onLoginSuccess(customer, pwdEdit.getText().toString(), true);
					if (shareCheck.isChecked()) {
						// The share runs later through the handler, while the screen finishes
						// right away.
						shareHandler.post(new ShareRunnable(this));
					}
					finish();
				} else {
					showError(data.getErrorMsg());
				}
			}
		} catch (Exception e) {
			// Any exception while parsing or logging in shows this generic retry message instead
			// of the server's error.
			showError("注册失败，请重试");
		}
	}

	@Override
	public void onTaskError(int task) {
		super.onTaskError(task);
		// A network failure only re-enables the button; no message is set in the error line.
		submitButton.setClickable(true);
	}

	@Override
	public void onUiMessage(String message) {
	}
}
