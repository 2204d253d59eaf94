/*
 * Shows the login screen, checks the account and password locally, sends them to the login URL as
 * task 10004 and handles the reply in onDataReceived. On success, the returned account, the
 * password and the remember choice go to LoginManager, a login-status broadcast is sent and the
 * screen closes. On failure, the server message goes to a toast or to the account or password
 * error label. The static launchFlag, guarded by LOCK, lets start open one instance until
 * onDestroy clears it. onCreate fills the fields from the userLoginInfo preferences and decrypts a
 * saved password when SAVEPWD is set.
 */
package com.selvoto.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoto.android.R;
import com.selvoto.android.activity.account.ForgetPwdEmailActivity;
import com.selvoto.android.activity.account.QQLoginActivity;
import com.selvoto.android.activity.account.SinaLoginActivity;
import com.selvoto.android.activity.common.KeyboardHelper;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.base.BaseUi;
import com.selvoto.android.account.LoginManager;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.util.StringCipher;
import com.selvoto.android.util.StringUtil;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.TitleBarViews;
import com.selvoto.android.util.ViewUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 弹出对话框来登录。
 */
public class LoginActivity extends BaseUi implements View.OnClickListener
{
	/**
	 * 0 means no login screen is open and 1 means start has launched one; it is read and written
	 * only under LOCK.
	 */
	public static Integer launchFlag = 0;
	public static final Object LOCK = new Object();
	/**
	 * Value of SAVEPWD read in onCreate; it decides whether the checkbox starts checked and
	 * whether the stored password is filled in.
	 */
	private boolean savePassword;
	private Toast toast;
	private KeyboardHelper accountClearHelper;
	private KeyboardHelper pwdClearHelper;
	/** 微跑账号 **/
	private String account;
	EditText pwdInput;
	private Button loginButton;
	private SharedPreferences userPrefs;
	/**
	 * Bound to userPrefs in onCreate; it supplies the session key and stores the result of a
	 * successful login.
	 */
	private LoginManager loginPrefsHelper;

	/**
	 * 隐藏账号和密码输入框的软键盘
	 */
	private void clearInputs()
	{
		accountClearHelper.hideKeyboard(accountInput);
		accountClearHelper.hideKeyboard(pwdInput);
	}

	private EditText accountInput;
	private TextView accountErrorView;
	private TextView pwdErrorView;
	CheckBox rememberCheckBox;
	private Button cancelButton;
	private Button registerButton;
	private Button forgetPwdButton;
	private Button sinaLoginButton;
	private Button qqLoginButton;
	private TextView rememberLabel;

	/**
	 * Launches only when launchFlag is 0 and sets it to 1 at once, so further calls do nothing
	 * until onDestroy resets the flag.
	 */
	public static void start(Activity activity)
	{
		synchronized (LOCK)
		{
			if (launchFlag == 0)
			{
				launchFlag = 1;
				Intent intent = new Intent(activity, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
			}
		}
	}

	/**
	 * The red label stays visible until a later attempt passes validation, and onClick then hides
	 * it with GONE.
	 */
	private void showAccountError(String error)
	{
		// 显示错误提示
		accountErrorView.setVisibility(View.VISIBLE);
		accountErrorView.setTextColor(Color.RED);
		// 设置提示文字为提示
		accountErrorView.setText(error);
	}

	private void showPwdError(String error)
	{
		pwdErrorView.setVisibility(View.VISIBLE);
		pwdErrorView.setTextColor(Color.RED);
		// 将文字设置为提示
		pwdErrorView.setText(error);
	}

	/**
	 * The button was made unclickable when the request was sent, so a failed request must
	 * re-enable it or the user could not retry.
	 */
	@Override
	public final void onTaskError(int taskId)
	{
		super.onTaskError(taskId);
		loginButton.setClickable(true);
	}

	/**
	 * Replies are told apart by task id: 10004 is the login request sent from onClick, and 1 loads
	 * the global Customer. An exception while handling a login reply re-enables the button and
	 * shows a generic failure toast; an exception for any other task is ignored.
	 */
	@Override
	public final void onDataReceived(int taskId, SelvotoData data)
	{
		try
		{
			super.onDataReceived(taskId, data);
			switch (taskId)
			{
				case 10004:
				{
					loginButton.setClickable(true);
					// 登录成功
					if (data.isSuccess())
					{
						// The password and remember choice are read from the screen when the reply
						// arrives and stored by LoginManager with the returned consumer.
						String pwd = pwdInput.getText().toString();
						ConsumerUseraccount cu = data
								.getObjectFromJsonValue("consumer",
										ConsumerUseraccount.class);
						boolean savePwd = rememberCheckBox.isChecked();
						// 保存登录信息
						loginPrefsHelper.onLoginSuccess(cu, pwd, savePwd);
						// 通知登录成功
						Intent intent = new Intent("yuanzq.web.loginStatus");
						intent.putExtra("status",
								"yuanzq.web.loginStatus.success");
						sendBroadcast(intent);
						finish();
					// 登录失败
					} else
					{
						// A message containing 冻结 is shown as it is in a toast, and one containing
						// com. gets a generic toast. Otherwise 用户 marks an account error and 密码错误
						// a password error; any other message shows nothing.
						String errorMsg = data.getErrorMsg();
						if (errorMsg.contains("冻结"))
						{
							showShortToast(data.getErrorMsg());
						} else if (errorMsg.contains("com."))
						{
							showShortToast("登录失败");
						} else
						{
							errorMsg = data.getErrorMsg();
							if (errorMsg.contains("用户"))
							{
								showAccountError(errorMsg);
							} else if (errorMsg.contains("密码错误"))
							{
								showPwdError(errorMsg);
							}
						}
					}
					break;
				}

				case 1:
				{
					// The consumer in the reply replaces the global Customer data, and the screen
					// closes only if that customer reports isRegister.
					if (data.isSuccess())
					{
						ConsumerUseraccount user = data
								.getObjectFromJsonValue("consumer",
										ConsumerUseraccount.class);
						// 保存全局微跑用户数据。
						Customer cust = Customer.getInstance();
						// 保存新的微跑用户数据到全局配置信息中。
						cust.setDataByJsonObject(user);

						if (cust.isRegister())
						{
							finish();
						}
					}
					break;
				}

				default:
					break;
			}
		} catch (Exception e)
		{
			if (taskId == 10004)
			{
				loginButton.setClickable(true);
				showShortToast("登录失败");
			}
		}
	}

	@Override
	public final void onUiMessage(String msg)
	{
	}

	/**
	 * Every click first rereads the trimmed account text, then the clicked view's id picks the
	 * action. The QQ and Sina buttons hide the keyboard, start their own login screens and close
	 * this one.
	 */
	@Override
	public void onClick(View view)
	{
		try
		{
			int id = view.getId();
			account = accountInput.getText().toString().trim();
			if (rememberLabel.getId() == id)
			{
				rememberCheckBox.setChecked(!rememberCheckBox.isChecked());
			}
			// QQ登录
			if (qqLoginButton.getId() == id)
			{
				clearInputs();
				qqLoginButton.setClickable(false);
				QQLoginActivity.startLogin(this);
				qqLoginButton.setClickable(true);
				finish();
				// 登录
			} else if (loginButton.getId() == id)
			{
				// Checks stop at the first failure, in this order: account over 30 chars, empty
				// account, password over 30 chars, empty password. Example: the account "  tom  "
				// trims to "tom" (3 chars) and passes, then an empty password shows 密码不能为空 and
				// nothing is sent.
				String pwd = pwdInput.getText().toString().trim();
				boolean canLogin = true;
				if (account.length() > 30)
				{
					showAccountError("用户名太长");
					canLogin = false;
					loginButton.setClickable(true);
				} else if (account.trim().length() == 0)
				{
					showAccountError("用户名不能为空");
					canLogin = false;
					loginButton.setClickable(true);
				} else if (pwd.length() > 30)
				{
					showPwdError("密码太长");
					canLogin = false;
					loginButton.setClickable(true);
				} else if (pwd.trim().length() == 0)
				{
					showPwdError("密码不能为空");
					canLogin = false;
					loginButton.setClickable(true);
				} else
				{
					/* 不显示错误提示，设置为不可见 */
					accountErrorView.setVisibility(View.GONE);
					pwdErrorView.setVisibility(View.GONE);
				}
				if (canLogin)
				{
					// 调用Toast浮动提示框，显示登录中...
					toast = ViewUtil.showToast(this, toast, "正在登录中...");
					// The button stays unclickable until onDataReceived, onTaskError or the
					// exception path re-enables it, so a second request cannot start while one is
					// in flight.
					loginButton.setClickable(false);
					// The account and password go in one SelvotoData under the key selvotoData.
					// The reply comes back through onDataReceived with the same task id.
					Map<String, Object> params = new HashMap<String, Object>();
					SelvotoData content = new SelvotoData();
					content.putContent("popAccount", account);
					content.putContent("password", pwd);
					params.put("selvotoData", content);
					requestWithParams(10004,
							ServerConfig.loginUrl,
							params);
				}
				// 忘记密码
			} else if (forgetPwdButton.getId() == id)
			{
				clearInputs();
				try
				{
					// The untrimmed account text goes to the forgot-password screen, and any
					// exception from starting it is swallowed.
					ForgetPwdEmailActivity.start(this, accountInput.getText()
							.toString());
				} catch (Exception e)
				{
				}
			} else if (sinaLoginButton.getId() == id)
			{
				clearInputs();
				// 启动新浪登录时暂时设置为不可点击，启动后重新设置可用
				sinaLoginButton.setClickable(false);
				SinaLoginActivity.startForLogin(this);
				sinaLoginButton.setClickable(true);
				finish();
			}
		} catch (Exception e)
		{
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			setContentView(R.layout.login);
			// 窗口顶部居中并铺满屏幕
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.gravity = Gravity.TOP | Gravity.CENTER;
			params.width = WindowManager.LayoutParams.FILL_PARENT;
			params.height = WindowManager.LayoutParams.FILL_PARENT;
			getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
					WindowManager.LayoutParams.FILL_PARENT);
			// Private preferences holding POPACCOUNT, SAVEPWD and PASSWORD; the same instance is
			// given to LoginManager.
			userPrefs = getSharedPreferences("userLoginInfo",
					Context.MODE_PRIVATE);
			loginPrefsHelper = new LoginManager(this);
			loginPrefsHelper.setPreferences(userPrefs);

			toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			accountClearHelper = new KeyboardHelper(this);
			pwdClearHelper = new KeyboardHelper(this);

			account = loginPrefsHelper.getSessionKey();
			savePassword = userPrefs.getBoolean("SAVEPWD", false);

			// 标题的按钮及监听
			TitleBarViews views = TitleBarHelper.createTitleBar(7,
					this, "取消", "微注册", "请先登录");
			cancelButton = views.leftBtn;
			registerButton = views.rightBtn;

			cancelButton.setOnClickListener(new FinishLoginClickListener(this));
			// 注册微跑用户
			registerButton.setOnClickListener(new LoginToRegistClickListener(
					this));

			// 登录按钮
			loginButton = (Button) findViewById(R.id.login);
			// Login, forget-password, Sina, QQ and the remember label all share onClick, which
			// tells them apart by view id.
			loginButton.setOnClickListener(this);
			accountInput = (EditText) findViewById(R.id.user_number);
			accountInput.setText(userPrefs.getString("POPACCOUNT", null));
			pwdInput = (EditText) findViewById(R.id.psd);

			forgetPwdButton = (Button) findViewById(R.id.forget_passwd);
			sinaLoginButton = (Button) findViewById(R.id.login_btn_sina);
			qqLoginButton = (Button) findViewById(R.id.login_btn_qq);
			rememberCheckBox = (CheckBox) findViewById(R.id.login_chk_remember);
			rememberLabel = (TextView) findViewById(R.id.login_tv_remember);

			accountErrorView = (TextView) findViewById(R.id.account);
			pwdErrorView = (TextView) findViewById(R.id.pwd);

			forgetPwdButton.setOnClickListener(this);
			sinaLoginButton.setOnClickListener(this);
			qqLoginButton.setOnClickListener(this);

			// 清除账号的按钮
			View clearAccount = findViewById(R.id.login_account_clear);
			ViewUtil
					.bindClearAndHint(accountInput, clearAccount,
							accountErrorView);

			// 清除密码的按钮
			View clearPwd = findViewById(R.id.login_pwd_clear);
			ViewUtil.bindClearAndHint(pwdInput, clearPwd, pwdErrorView);

			// 登录界面关闭键盘
			pwdClearHelper.bindTouchToHide(this, accountInput);
			pwdClearHelper.bindTouchToHide(this, pwdInput);
			rememberLabel.setOnClickListener(this);
			pwdInput.addTextChangedListener(new LoginAccountWatcher(this));

			// A non-empty session key overwrites the POPACCOUNT value set earlier in the account
			// field.
			if (!StringUtil.isEmpty(account))
			{
				// 自动填写出账号
				accountInput.setText(account);
			}

			// 判断是否保存密码
			if (savePassword)
			{
				// 选择记住密码
				rememberCheckBox.setChecked(true);
				// The stored password is encrypted and is decrypted with the shared StringCipher
				// before it fills the field; an empty value leaves the field blank.
				String pwd = userPrefs.getString("PASSWORD", "");
				// 保存的密码不为空，则自动填写
				if (StringUtil.isNotEmpty(pwd))
				{
					StringCipher cipher = StringCipher.getInstance();
					String decrypted = cipher.decrypt(pwd);
					pwdInput.setText(decrypted);
				}
			} else
			{
				rememberCheckBox.setChecked(false);
			}

		} catch (Exception e)
		{
		}
	}

	/**
	 * Clearing launchFlag under LOCK lets start open the login screen again.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		synchronized (LOCK)
		{
			launchFlag = 0;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
}
