/*
 * Runs the registration form: it validates account, password, sex and email on the device, sends
 * the account with location, sex and an optional avatar file as request 3, and when that reply has
 * no error it logs in at once with the same credentials as request 10004. Replies come back
 * through onDataReceived keyed by those request ids. The submit button is unclickable from a
 * submit until validation fails, the network task fails or the request 3 reply arrives. The avatar
 * comes from the gallery or the camera; onActivityResult stores the chosen file path in photoPath,
 * which submitRegist reads.
 */
package com.selvoto.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvoto.android.R;
import com.selvoto.android.activity.common.KeyboardHelper;
import com.selvoto.android.activity.regist.RegistButtonBinder;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUi;
import com.selvoto.android.account.LoginManager;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.util.BitmapUtils;
import com.selvoto.android.util.FileUtil;
import com.selvoto.android.util.StringUtil;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class RegistActivity extends BaseUi{
	private Toast toast;
	private LoginManager userManager;
	private Gson gson;
	private SharedPreferences loginPrefs;
	private String title = null;

	// 提交按钮
	private Button submitView;
	/**
	 * Package-private so the male and female radio listeners can hide it once a sex is chosen.
	 */
	TextView sexError;
	// 用户协议链接
	private TextView protocolView;

	private RadioButton maleRadio;
	private RadioButton femaleRadio;
	private EditText emailEdit;
	private EditText pwdEdit;
	private ImageButton headPicButton;
	/**
	 * Compressed bytes of a picked gallery image, used here only to decode its preview.
	 */
	private byte[] photoBytes;
	private Button registButton;
	private KeyboardHelper accountHelper;
	private EditText accountEdit;

	private TextView accountError;
	private TextView pwdError;
	private TextView emailError;
	private ImageView accountClear;
	private ImageView pwdClear;
	private ImageView emailClear;

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP brings an existing RegistActivity in the task forward and closes the
	 * activities above it, instead of stacking a second copy.
	 */
	public static void start(Activity context) {
		Intent intent = new Intent(context, RegistActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	
	public final void submitRegist() {
		// Blocks repeat taps while a submit is in progress; validation failure, onTaskError and
		// the request 3 reply make it clickable again.
		submitView.setClickable(false);
		String pop_account = accountEdit.getText().toString();
		String password = pwdEdit.getText().toString();
		String email = emailEdit.getText().toString();
		// The checks run as an else-if chain, so only the first failing field shows an error. The
		// account may have at most 30 chars: optional leading digits, then at least one letter,
		// then any mix of letters and digits. An empty or all-digit account fails.
		// The password needs 6 to 30 chars, a sex must be chosen, and the email may have at most
		// 30 chars and must match the address pattern.
		boolean check;
		// 对各个字段数值的验证
		// 判断账号是否超过长度
		if (pop_account.length() > 30) {
			// Each failing field hides its clear icon so the red error text takes its place.
			accountClear.setVisibility(View.GONE);
			accountError.setVisibility(View.VISIBLE);
			accountError.setText("账号长度太长!");
			accountError.setTextColor(Color.RED);
			check = false;
		} else if (!Pattern.compile("^[0-9]*[A-Za-z]+[A-Za-z0-9]*$").matcher(pop_account).matches()) {
			// 判断账号是否符合规则
			accountClear.setVisibility(View.GONE);
			accountError.setVisibility(View.VISIBLE);
			accountError.setText("账号必须由字母或数字组合");
			accountError.setTextColor(Color.RED);
			check = false;
		} else if (password.length() > 30) {
			pwdClear.setVisibility(View.GONE);
			pwdError.setVisibility(View.VISIBLE);
			pwdError.setText("密码长度太长!");
			pwdError.setTextColor(Color.RED);
			check = false;
		} else if (password.length() < 6) {
			pwdClear.setVisibility(View.GONE);
			pwdError.setVisibility(View.VISIBLE);
			pwdError.setText("密码长度不能少于6位");
			pwdError.setTextColor(Color.RED);
			check = false;
		} else if (!maleRadio.isChecked() && !femaleRadio.isChecked()) {
			sexError.setVisibility(View.VISIBLE);
			sexError.setText("请选择性别");
			sexError.setTextColor(Color.RED);
			check = false;
		} else if (email.length() > 30) {
			emailClear.setVisibility(View.GONE);
			emailError.setVisibility(View.VISIBLE);
			emailError.setText("邮箱长度不能大于30位");
			emailError.setTextColor(Color.RED);
			check = false;
		} else if (!Pattern
				.compile("^([A-Za-z]+[.]{1})*[A-Za-z0-9._]+@[A-Za-z0-9_]+([.][A-Za-z]+)+$")
				.matcher(email).matches()) {
			emailClear.setVisibility(View.GONE);
			emailError.setVisibility(View.VISIBLE);
			emailError.setText("邮箱格式不正确");
			emailError.setTextColor(Color.RED);
			check = false;
		} else {
			check = true;
		}

		// 都符合之后进行回传
		if (check) {
			// Only reached when every check passed; the request sent below uses id 3, which
			// onDataReceived matches.
			showShortToast("正在注册中...");
			SelvotoData selvotoData = new SelvotoData();
			ConsumerUseraccount consumerUseraccount = new ConsumerUseraccount();
			consumerUseraccount.setPopAccount(pop_account);
			consumerUseraccount.setPassword(password);
			consumerUseraccount.setEmail(email);
			// 获取userAccount授权帐号的经纬度
			BaseApp.getInstance();
			// The coordinates and address are read from BaseApp's static fields right after
			// requestLocation returns, so they are whatever BaseApp holds at that moment.
			BaseApp.locationClient.requestLocation();
			double reg_latitude = BaseApp.latitude;
			double reg_longitude = BaseApp.longitude;
			consumerUseraccount.setReg_latitude(reg_latitude);
			consumerUseraccount.setReg_longitude(reg_longitude);
			consumerUseraccount.setRegisterAddr(BaseApp.location.getAddr());
			// Validation has already made sure one radio button is checked, so male is sent as 0
			// and female as 1.
			if (maleRadio.isChecked()) {
				consumerUseraccount.setSex(0);
			} else {
				consumerUseraccount.setSex(1);
			}
			// The account object is sent as a JSON string under the consumer key inside
			// SelvotoData.
			selvotoData.putContent("consumer", gson
					.toJson(consumerUseraccount));
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("selvotoData", selvotoData);
			// The avatar file is attached only after a pick or capture succeeded; otherwise the
			// request carries no photoFileUrls entry.
			if (!StringUtil.isEmpty(photoPath)) {
				File photoFile = new File(photoPath);
				List<File> list = new ArrayList<File>();
				list.add(photoFile);
				paramMap.put("photoFileUrls", list);
			}
			requestWithParams(3, ServerConfig.easyRegisterUrl,
					paramMap);
		} else {
			submitView.setClickable(true);
		}
	}

	@Override
	public final void onTaskError(int requestId) {
		super.onTaskError(requestId);
		showShortToast("网络不可用");
		submitView.setClickable(true);
	}

	@Override
	public final void onDataReceived(int requestId, SelvotoData data) {
		super.onDataReceived(requestId, data);
		try {

			switch (requestId) {
			case 3:
				// Re-enabled as soon as the registration reply arrives, whether it reports an
				// error or not.
				submitView.setClickable(true);
				// A null or empty error message counts as success; the login built here reads the
				// fields again, so it uses the account and password just registered.
				if (data.getErrorMsg() == null || data.getErrorMsg().equals("")) {
					Map<String, Object> paramMap = new HashMap<String, Object>();
					SelvotoData selvotoData = new SelvotoData();
					selvotoData.put("popAccount", accountEdit
							.getText().toString());
					selvotoData.put("password", pwdEdit.getText()
							.toString());
					paramMap.put("selvotoData", selvotoData);
					requestWithParams(10004, ServerConfig.loginUrl,
							paramMap);
					showLongToast("您已注册成功并正在登录...");
				} else {
					String errorMsg = data.getErrorMsg();
					// Server errors are routed by keyword: a message containing the word the
					// account error texts use goes under the account field, one containing the
					// email word goes under the email field, and any other message is not shown.
					if (errorMsg.contains("账号")) {
						accountError.setVisibility(View.VISIBLE);
						accountError.setText(data.getErrorMsg());
						accountError.setTextColor(Color.RED);
					} else {
						if (errorMsg.contains("邮箱")) {
							emailError.setVisibility(View.VISIBLE);
							emailError.setText(data.getErrorMsg());
							emailError.setTextColor(Color.RED);
						}
					}
				}
				break;
			case 10004:
				if (data.isSuccess()) {
					// On login success the returned consumer and the typed password go to
					// LoginManager with true as the third argument, and the form closes.
					ConsumerUseraccount consumer = data
							.getObjectFromJsonValue("consumer",
									ConsumerUseraccount.class);
					// 获取密码
					String password = pwdEdit.getText().toString();
					userManager.onLoginSuccess(consumer, password, true);
					finish();
				} else {
					// A failed login is only shown through showToastIfEnabled; the user stays on
					// the form with submit already clickable.
					showToastIfEnabled(data.getErrorMsg());
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}

	}

	@Override
	public final void onUiMessage(String message) {
	}

	public final void cancelDialog() {
		// cancelDialog does nothing but start pickImage.
		pickImage();
	}

	/**
	 * The capture target is kept in capturePath before the capture runs, so the result for request
	 * code 1 can load the file from it.
	 */
	public final void captureHeadPic() {
		capturePath = captureImage();
	}

	/**
	 * Path of the avatar that will be uploaded; stays null until a pick or capture succeeds.
	 */
	private String photoPath;
	/**
	 * Target file of the last camera capture, read back when request code 1 returns.
	 */
	private String capturePath;

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Cancelled results are ignored, so the previous avatar preview and photoPath stay.
		if (resultCode == RESULT_OK) {
			try {
				switch (requestCode) {
				case 0:
					// Request 0 is a gallery pick: the content Uri is turned into a file path, the
					// file is read as compressed bytes, and those bytes are decoded for the
					// preview.
					String pickedPath = BitmapUtils.getRealPathFromUri(this, data
							.getData());
					photoBytes = FileUtil.readCompressedBytes(new File(
							pickedPath));
					Bitmap bitmap = BitmapFactory.decodeByteArray(photoBytes, 0,
							photoBytes.length);
					headPicButton.setImageBitmap(bitmap);
					// photoPath is set last, so an exception in any earlier step keeps the old
					// value and only shows the toast.
					photoPath = pickedPath;
					break;
				case 1:
					// Request 1 is a camera capture, loaded from the path kept by captureHeadPic.
					bitmap = BitmapUtils.loadCompressedBitmap(capturePath);
					headPicButton.setImageBitmap(bitmap);
					photoPath = capturePath;
					break;
				default:
					break;
				}
			} catch (Exception e) {
				showShortToast("图片读取失败");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.regist_dialog);
			// For borderless Activity
			LayoutParams lp = getWindow().getAttributes();
			lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			lp.width = LayoutParams.FILL_PARENT;
			lp.height = LayoutParams.FILL_PARENT;
			getWindow().setLayout(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			accountHelper = new KeyboardHelper(this);
			// The title bar's left button goes back to the login screen through
			// RegistBackClickListener.
			registButton = TitleBarHelper.createTitleBar(1, this, "登录",
					null, "微注册").leftBtn;
			registButton.setOnClickListener(new RegistBackClickListener(this));
			userManager = new LoginManager(this);
			// Same preference file name that StartAnimationActivity reads the last saved location
			// from.
			loginPrefs = getSharedPreferences("userLoginInfo",
					Context.MODE_PRIVATE);
			userManager.setPreferences(loginPrefs);
			toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			gson = new Gson();
			helper = new RegistButtonBinder(this);
			accountEdit = (EditText) findViewById(R.id.register_account_et);
			pwdEdit = (EditText) findViewById(R.id.register_pwd_et);
			maleRadio = (RadioButton) findViewById(R.id.register_sex_man_rb);
			femaleRadio = (RadioButton) findViewById(R.id.register_sex_woman_rb);
			maleRadio.setOnCheckedChangeListener(new MaleCheckedListener(this));
			femaleRadio.setOnCheckedChangeListener(new FemaleCheckedListener(
					this));
			emailEdit = (EditText) findViewById(R.id.register_email_et);
			protocolView = (TextView) findViewById(R.id.register_protocol);
			protocolView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			submitView = (Button) findViewById(R.id.register_submit);
			headPicButton = (ImageButton) findViewById(R.id.register_headpic_ib);

			accountError = (TextView) findViewById(R.id.account_check);
			pwdError = (TextView) findViewById(R.id.pwd_check);
			emailError = (TextView) findViewById(R.id.email_check);
			sexError = (TextView) findViewById(R.id.sex_tv);
			headPicButton.setOnClickListener(new AvatarClickListener(this));
			submitView.setOnClickListener(new SubmitClickListener(this));
			protocolView.setOnClickListener(new ProtocolClickListener(this));

			// 账号、密码、邮箱输入清空
			accountClear = (ImageView) findViewById(R.id.register_account_clear);
			// The account, password and email fields are each wired to their clear icon and error
			// text by a different ViewUtil binder.
			ViewUtil.bindFieldHint(accountEdit, accountClear, accountError);
			pwdClear = (ImageView) findViewById(R.id.register_pwd_clear);
			ViewUtil.bindRequiredField(pwdEdit, pwdClear, pwdError);
			emailClear = (ImageView) findViewById(R.id.register_email_clear);
			ViewUtil.bindFieldValidation(emailEdit, emailClear, emailError);
			accountHelper.bindTouchToHide(this, accountEdit);
		} catch (Exception e) {
		}
	}

	/**
	 * Package-private so AvatarClickListener can call bind on it; assigned in onCreate.
	 */
	RegistButtonBinder helper;
}
