/*
 * Fills the AlertPopupWindow2 template through its show* hooks. The title gets a fixed question,
 * the "male" button becomes the confirm button with this dialog as its listener, and the cancel
 * button is kept for later. Confirming calls reportHelp on the activity and then clicks the kept
 * cancel button.
 */
package com.selvoto.android.activity.forhelpwall.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvoto.android.activity.common.AlertPopupWindow2;
import com.selvoto.android.activity.forhelpwall.SeeForHelpInfoActivity;

/**
 * Report confirmation for a help request; the confirm button reports it through reportHelp.
 */
public final class ReportForHelpDialog extends AlertPopupWindow2 implements View.OnClickListener {
	SeeForHelpInfoActivity seeForHelpInfoActivity;
	private Button confirmButton;
	private Button cancelButton5;

	public ReportForHelpDialog(final SeeForHelpInfoActivity activity) {
		super(activity);
		this.seeForHelpInfoActivity = activity;
	}

	@Override
	public final boolean showMale(final Button maleButton) {
		this.confirmButton = maleButton;
		this.confirmButton.setText("确定");
		this.confirmButton.setOnClickListener(this);
		return true;
	}

	@Override
	public final boolean showTitle(final TextView titleView) {
		titleView.setText("您是否确定要举报此求助？");
		return true;
	}

	@Override
	public final boolean showCancel(final Button cancelButton) {
		// The cancel button is kept so that onClick can close the popup through the button's own
		// click handling.
		this.cancelButton5 = cancelButton;
		return true;
	}

	/**
	 * Reports the help, then clicks cancel to close the popup.
	 */
	public final void onClick(final View view) {
		try {
			// If reportHelp throws, the cancel click is skipped and the popup stays open after the
			// stack trace is printed.
			seeForHelpInfoActivity.reportHelp();
			cancelButton5.performClick();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
