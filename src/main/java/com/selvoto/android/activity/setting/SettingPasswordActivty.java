/*
 * Lets the logged-in user change the password. The save button validates the three fields and
 * sends request 1 to the update URL, and the reply comes back through onDataReceived or
 * onTaskError. The new password waits in pendingPassword until the server accepts it. It is then
 * written to the customer, the account table and the encrypted login preferences before the screen
 * closes. The save button stays disabled while a request is outstanding.
 */
package com.selvoto.android.activity.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.selvoto.android.R;
import com.selvoto.android.api.ConsumerUrls;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.error.crash.CrashUtil;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.util.StringCipher;
import com.selvoto.android.util.StringUtil;
import com.selvoto.android.util.TitleBarViews;
import com.selvoto.android.util.TitleBarHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码：原密码、新密码、确认新密码，保存后发送到服务器。
 */
public class SettingPasswordActivty extends BaseUiAuth {

	private Customer customer;

	private Button backButton;
	private Button saveButton;

	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private EditText confirmPwdEdit;

	/** 提交中的新密码，服务器确认后保存到本地 */
	private String pendingPassword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.setting_password);
			customer = BaseApp.requireCustomer();

			TitleBarViews views = TitleBarHelper.createTitleBar(7, this, "返回", "保存", "修改密码");
			backButton = views.leftBtn;
			saveButton = views.rightBtn;

			oldPwdEdit = (EditText) findViewById(R.id.setting_pwd_et_old);
			newPwdEdit = (EditText) findViewById(R.id.setting_pwd_et_new);
			confirmPwdEdit = (EditText) findViewById(R.id.setting_pwd_et_confirm);

			backButton.setOnClickListener(new PasswordFinishListener(this));
			saveButton.setOnClickListener(new PasswordSubmitListener(this));
		} catch (ForceExitException e) {
			// Only ForceExitException reaches CrashUtil; any other exception ends setup at the
			// point where it was thrown.
			CrashUtil.handleException(this, e);
		} catch (Exception e) {
		}
	}

	/**
	 * Checks the three fields and sends request 1; the new password must be 6 to 30 characters,
	 * as at registration.
	 */
	final void submitPasswordChange() {
		String oldPwd = oldPwdEdit.getText().toString();
		String newPwd = newPwdEdit.getText().toString();
		String confirmPwd = confirmPwdEdit.getText().toString();
		// The checks run in order and only the first failure is shown. For example, a 5-character
		// new password is rejected for its length even when the confirmation also differs. The old
		// password is only checked for being empty here.
		if (StringUtil.isEmpty(oldPwd)) {
			showShortToast("请输入原密码");
		} else if (newPwd.length() < 6 || newPwd.length() > 30) {
			showShortToast("新密码长度为6-30位");
		} else if (!newPwd.equals(confirmPwd)) {
			showShortToast("两次输入的新密码不一致");
		} else {
			// It is stored before sending because the success branch of onDataReceived saves this
			// value, not whatever the fields hold when the reply arrives.
			pendingPassword = newPwd;
			SelvotoData data = new SelvotoData();
			data.put("popId", customer.getPopId().toString());
			data.put("oldPassword", oldPwd);
			data.put("password", newPwd);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("selvotoData", data);
			// This blocks a second submit until onTaskError or onDataReceived turns the button
			// back on.
			saveButton.setClickable(false);
			showLoading("请稍候...");
			requestWithParams(1, ConsumerUrls.updatePwdUrl, params);
		}
	}

	@Override
	public final void onTaskError(int requestId) {
		super.onTaskError(requestId);
		dismissLoading();
		saveButton.setClickable(true);
	}

	@Override
	public final void onDataReceived(int requestId, SelvotoData data) {
		super.onDataReceived(requestId, data);
		// Replies to other request ids are left to the base class and don't touch the loading
		// dialog or the save button.
		if (requestId != 1) {
			return;
		}
		dismissLoading();
		saveButton.setClickable(true);
		try {
			if (data.isSuccess()) {
				// The stored login (and the remembered password) must match the new password.
				customer.setPassword(pendingPassword);
				BaseApp.getInstance().getServiceManager().getSettingTable().saveAccount(customer);
				SharedPreferences prefs = getSharedPreferences("userLoginInfo", MODE_PRIVATE);
				// The password is written to the private preferences only in encrypted form.
				// commit writes synchronously, so the value is saved before finish runs.
				prefs.edit().putString("PASSWORD", StringCipher.getInstance().encrypt(pendingPassword)).commit();
				showShortToast("密码修改成功");
				finish();
			} else {
				// On refusal the screen stays open with the fields as typed, so the user can
				// correct them and retry.
				showShortToast(data.getErrorMsg());
			}
		} catch (Exception e) {
		}
	}
}
