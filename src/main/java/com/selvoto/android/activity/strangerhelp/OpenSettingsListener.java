/*
 * Sends the user from a dialog on the detail page to the personal base-info settings screen when a
 * dialog button is pressed.
 */
package com.selvoto.android.activity.strangerhelp;

import android.content.DialogInterface;

import com.selvoto.android.activity.setting.SettingPersonalBaseInfoActivity;

final class OpenSettingsListener implements DialogInterface.OnClickListener {

	public final void onClick(DialogInterface arg0, int arg1) {
		// The pressed button index is ignored, so any button on the dialog opens the settings
		// screen.
		activity.openActivity(SettingPersonalBaseInfoActivity.class);
	}
	
	OpenSettingsListener(PeopleDetailInfoActivity activity) {
		this.activity = activity;
	}
	
	private final PeopleDetailInfoActivity activity;

}
