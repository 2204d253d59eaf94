/*
 * Handles the bind dialog's confirm button by branching on dialog.status. Status 1 and any
 * unlisted value start QQLoginActivity for a result, and 3 starts SinaLoginActivity for binding.
 * Status 4 opens the app through WeChatShare, then calls the activity's onActivityResult directly
 * with 804, RESULT_OK and an empty intent. Afterwards it clicks the stored cancel button; an
 * exception swallows silently and skips that click.
 */
package com.selvoto.android.activity.forhelpwall.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selvoto.android.activity.account.QQLoginActivity;
import com.selvoto.android.activity.account.SinaLoginActivity;
import com.selvoto.android.template.wechat.WeChatShare;

final class BindAccountClickListener implements View.OnClickListener {

    final BindAccountDialog dialog;

	BindAccountClickListener(final BindAccountDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(final View view) {
		try {
			if(1 == dialog.status){
				QQLoginActivity.startLoginForResult(dialog.seeForHelpInfoActivity);
			} else if(3 == dialog.status) {
				SinaLoginActivity.startForBinding(dialog.seeForHelpInfoActivity);
			} else if(4 == dialog.status) {
				WeChatShare.openApp(dialog.seeForHelpInfoActivity);
		        final Intent data = new Intent();
		        dialog.seeForHelpInfoActivity.onActivityResult(804, Activity.RESULT_OK, data);
			} else {
				QQLoginActivity.startLoginForResult(dialog.seeForHelpInfoActivity);
			}
			dialog.cancelButton2.performClick();
		} catch(final Exception e) {}
	}
}
