/*
 * Sets the layout and builds a title bar with only a left button, which is wired to
 * MobileAddressListFinishListener. The screen has no other behaviour and sends no requests.
 */
package com.selvoto.android.activity.setting;

import android.os.Bundle;
import android.widget.Button;

import com.selvoto.android.R;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.util.TitleBarHelper;

/**
 * 使用手机通讯录；页面只有返回按钮。
 */
public class SettingUseMobileAddressListActivity extends BaseUiAuth {

	private Button backButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_use_mobile_address_list);
		backButton = TitleBarHelper.createTitleBar(1, this, "返回", null, "手机通讯录").leftBtn;
		backButton.setOnClickListener(new MobileAddressListFinishListener(this));
	}
}
