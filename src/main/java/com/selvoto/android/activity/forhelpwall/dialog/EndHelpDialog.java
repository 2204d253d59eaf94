/*
 * Confirmation popup for ending a help request. The title asks for confirmation, the red button is
 * labelled and wired to EndHelpClickListener, and the cancel button is stored so that listener can
 * press it.
 */
package com.selvoto.android.activity.forhelpwall.dialog;

import android.widget.Button;
import android.widget.TextView;

import com.selvoto.android.activity.common.AlertPopupWindow2;
import com.selvoto.android.activity.forhelpwall.SeeForHelpInfoActivity;

public final class EndHelpDialog extends AlertPopupWindow2 {
	private Button endHelpButton;
	Button confirmButton;
	SeeForHelpInfoActivity seeForHelpInfoActivity;
	
	public EndHelpDialog(final SeeForHelpInfoActivity activity) {
		super(activity);
		this.seeForHelpInfoActivity = activity;
	}

	@Override
	public final boolean showTitle(final TextView titleView) {
		titleView.setText("您确定要结束此求助？");
		return true;
	}
	
	@Override
	public final boolean showRed(final Button redButton) {
		this.endHelpButton = redButton;
		this.endHelpButton.setText("结束求助");
		// The listener calls back into the activity through seeForHelpInfoActivity.
		this.endHelpButton.setOnClickListener(new EndHelpClickListener(this));
		return true;
	}

	@Override
	public final boolean showCancel(final Button cancelButton) {
		// confirmButton holds the cancel button; EndHelpClickListener clicks it after ending the
		// help.
		this.confirmButton = cancelButton;
		return true;
	}
}
