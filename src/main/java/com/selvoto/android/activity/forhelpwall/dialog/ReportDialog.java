/*
 * Popup that asks the user to confirm reporting a help item, built from either a person's help
 * screen or a reply screen. Each constructor loads the customer from its activity. The hooks then
 * set the title, turn the male button into a confirm button wired to ForHelpDialogClickListener,
 * and store the cancel button in cancelButton3.
 */
package com.selvoto.android.activity.forhelpwall.dialog;

import android.widget.Button;
import android.widget.TextView;

import com.selvoto.android.activity.common.AlertPopupWindow2;
import com.selvoto.android.activity.forhelpwall.SeePeopleHelpInfoActivity;
import com.selvoto.android.activity.forhelpwall.SeeReplyInfoActivity;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.model.Customer;

/**
 * Report confirmation with two constructors: one sets seePeopleHelpInfoActivity and the other sets replyActivity,
 * so exactly one of them is non-null.
 */
public final class ReportDialog extends AlertPopupWindow2 {
	private Customer customer;
	private Button confirmButton;
	SeePeopleHelpInfoActivity seePeopleHelpInfoActivity;
	/**
	 * Set only by the reply-screen constructor.
	 */
	private SeeReplyInfoActivity replyActivity;
	Button cancelButton3;
	
	public ReportDialog(final SeePeopleHelpInfoActivity activity) {
		super(activity);
		this.seePeopleHelpInfoActivity = activity;
		// A failed customer load is logged and leaves customer null.
		try {
			this.customer = this.seePeopleHelpInfoActivity.loadCustomer();
		} catch (final ForceExitException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Built from a reply screen; seePeopleHelpInfoActivity stays null on this path.
	 */
	public ReportDialog(final SeeReplyInfoActivity activity) {
		super(activity);
		this.replyActivity = activity;
		try {
			this.customer = activity.loadCustomer();
		} catch (final ForceExitException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final boolean showMale(final Button maleButton) {
		this.confirmButton = maleButton;
		this.confirmButton.setText("确定");
		// The listener receives this dialog, whose package-visible fields are
		// seePeopleHelpInfoActivity, null when built from a reply screen, and cancelButton3.
		this.confirmButton.setOnClickListener(new ForHelpDialogClickListener(this));
		return true;
	}

	@Override
	public final boolean showTitle(final TextView titleView) {
		titleView.setText("您是否确定要举报此帮助？");
		return true;
	}
	
	@Override
	public final boolean showCancel(final Button cancelButton) {
		this.cancelButton3 = cancelButton;
		return true;
	}
}
