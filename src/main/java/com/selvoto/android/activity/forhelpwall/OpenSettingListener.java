/*
 * Dialog button handler that opens SettingPersonalBaseInfoActivity through the wall activity's
 * openActivity. It does not dismiss the dialog itself.
 */
package com.selvoto.android.activity.forhelpwall;

import android.content.DialogInterface;

import com.selvoto.android.activity.setting.SettingPersonalBaseInfoActivity;

final class OpenSettingListener implements DialogInterface.OnClickListener {
	final ForHelpWallActivity activity;

	OpenSettingListener(ForHelpWallActivity forhelpwallactivity) {
		activity = forhelpwallactivity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		activity.openActivity(SettingPersonalBaseInfoActivity.class);
	}
}
