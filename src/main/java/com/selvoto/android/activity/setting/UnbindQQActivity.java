/*
 * Unbinds the QQ account from the user. onCreate loads the customer and asks QQTemplate for the QQ
 * profile to display. The unbind button sends request 1 with the user's popId and QQ openid, and
 * onClick serves both buttons by comparing view ids. Only a successful reply clears the QQ account
 * kept by LoginManager and closes the screen. A refusal shows the server message and leaves the
 * screen open.
 */
package com.selvoto.android.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoto.android.R;
import com.selvoto.android.account.LoginManager;
import com.selvoto.android.api.LoginUrls;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.SelvotoData;
import com.selvoto.android.template.qq.QQTemplate;
import com.selvoto.android.util.ImageLoader;
import com.selvoto.android.util.TitleBarHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 解除QQ账号的绑定
 */
public class UnbindQQActivity extends BaseUiAuth implements View.OnClickListener {

	private Customer customer;
	/**
	 * Holds the local QQ login record, which is cleared after a successful unbind.
	 */
	private LoginManager qqStore;

	private Button backButton;
	private Button unbindButton;
	TextView nickNameView;
	ImageView headPicView;
	ImageLoader avatarLoader;

	/*
	 * 启动解除QQ绑定页面
	 */
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, UnbindQQActivity.class);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			this.setContentView(R.layout.setting_unpinless_qq);
			customer = loadCustomer();

			qqStore = new LoginManager(this);
			avatarLoader = new ImageLoader(this);
			backButton = TitleBarHelper.createTitleBar(1, this, "返回", null, "解除绑定QQ号").leftBtn;

			nickNameView = (TextView) findViewById(R.id.unbindqq_tv_nickName);
			unbindButton = (Button) findViewById(R.id.unbindqq_btn_unbind);
			headPicView = (ImageView) findViewById(R.id.unbindqq_iv_headpic);

			unbindButton.setOnClickListener(this);
			backButton.setOnClickListener(this);

			// The callback fills nickNameView and headPicView with the QQ profile, or closes the
			// page when there is no QQ session.
			QQTemplate.getUserInfo(this, new QQUnbindInfoCallback(this));
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();

		if (viewId == unbindButton.getId()) {
			Map<String, Object> paramsMap = new HashMap<String, Object>();

			SelvotoData pd = new SelvotoData();
			// The QQ number stored on the customer is sent as the openid.
			pd.putContent("popId", customer.getPopId());
			pd.putContent("openid", customer.getQqnumber());
			paramsMap.put("selvotoData", pd);

			// 1 解除绑定
			requestWithParams(1, LoginUrls.unbindQqUrl, paramsMap);
		} else if (viewId == backButton.getId()) {
			finish();
		}
	}

	@Override
	public final void onDataReceived(int requestType, SelvotoData data) {
		super.onDataReceived(requestType, data);

		// 1 解除绑定回调
		if (1 == requestType)
			try {
				// The local QQ binding is cleared only after the server reports success.
				if (data.isSuccess()) {
					// Both values passed to LoginManager are null, which clears the stored QQ
					// account.
					qqStore.updateQqAccount(null, null);
					Toast.makeText(this, "解绑成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					showShortToast(data.getErrorMsg());
				}
			} catch (Exception e) {
			}
	}
}
