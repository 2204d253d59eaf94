/*
 * Positive-button listener for the warning dialog on the joined-communities screen; it only
 * dismisses the dialog that was clicked.
 */
package com.selvoto.android.activity.community;

import android.content.DialogInterface;

final class SettingMyAttentionWarningDismissListener implements android.content.DialogInterface.OnClickListener {

	final SettingMyAttentionCommunityActivity activity;
	
	SettingMyAttentionWarningDismissListener(SettingMyAttentionCommunityActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        arg0.dismiss();
    }
}
