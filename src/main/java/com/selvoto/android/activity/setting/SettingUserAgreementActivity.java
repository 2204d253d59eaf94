package com.selvoto.android.activity.setting;

import android.os.Bundle;

import com.selvoto.android.R;
import com.selvoto.android.base.BaseUi;
import com.selvoto.android.util.TitleBarHelper;

/**
 * Shows the user agreement. It is opened from registration too, before any login, so it is a
 * plain BaseUi.
 */
public class SettingUserAgreementActivity extends BaseUi {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_user_agreement);
		TitleBarHelper.createTitleBar(1, this, "", null, "使用协议").leftBtn
				.setOnClickListener(new UserAgreementFinishListener(this));
	}

	@Override
	public void onUiMessage(String message) {
	}
}
