/*
 * Yes/cancel popup that asks whether to report a user, built from AlertPopupWindow2 callbacks.
 * showMale labels the button it receives and wires it to ReportConfirmClickListener, and showTitle
 * sets the question. showCancel keeps the cancel button in hiddenButton so the listener can click
 * it after reportUser. The listener reads peopleDetailInfoActivity and hiddenButton directly,
 * which is why both are package-private.
 */
package com.selvoto.android.activity.strangerhelp.actions;

import android.widget.Button;
import android.widget.TextView;

import com.selvoto.android.activity.strangerhelp.PeopleDetailInfoActivity;
import com.selvoto.android.activity.common.AlertPopupWindow2;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.model.Customer;

public final class ReportConfirmDialog extends AlertPopupWindow2{

	private Customer customer = null;
	
	private Button confirmButton;
	
	PeopleDetailInfoActivity peopleDetailInfoActivity;
	
	public ReportConfirmDialog(PeopleDetailInfoActivity activity){
		super(activity);
		this.peopleDetailInfoActivity = activity;
		// If loadCustomer throws ForceExitException, the trace is printed, customer keeps its null
		// start value and construction still completes.
		try {
			customer = activity.loadCustomer();
		} catch (ForceExitException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final boolean showMale(Button button) {
		this.confirmButton = button;
		this.confirmButton.setText("确定");
		this.confirmButton.setOnClickListener(new ReportConfirmClickListener(this));
		return true;
	}
	
	@Override
	public final boolean showTitle(TextView textview) {
		textview.setText("您是否确定要举报此该用户？");
		return true;
	}

	@Override
	public final boolean showCancel(Button button) {
		this.hiddenButton = button;
		return true;
	}
	Button hiddenButton;
}
