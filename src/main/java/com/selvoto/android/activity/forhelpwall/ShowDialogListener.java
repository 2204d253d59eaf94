/*
 * Click handler that creates the EndHelpDialog only on the first click, stores it in the
 * activity's replyDialog so later clicks reuse it, then shows it.
 */
package com.selvoto.android.activity.forhelpwall;

import android.view.View;

import com.selvoto.android.activity.forhelpwall.dialog.EndHelpDialog;

final class ShowDialogListener implements View.OnClickListener {

	final SeeForHelpInfoActivity activity;

	ShowDialogListener(SeeForHelpInfoActivity seeforhelpinfoactivity) {
		activity = seeforhelpinfoactivity;
	}

	@Override
	public final void onClick(View view) {
		if (activity.replyDialog == null)
			activity.replyDialog = new EndHelpDialog(activity);
		activity.replyDialog.show();
	}
}
