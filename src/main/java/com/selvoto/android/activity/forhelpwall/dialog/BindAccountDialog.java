/*
 * Popup that asks the user to bind or enable an account from SeeForHelpInfoActivity. The
 * AlertPopupWindow2 hooks hand over the views: showTitle keeps the message view, showMale turns
 * the male button into a confirm button, and showCancel keeps the cancel button for the click
 * listener.
 */
package com.selvoto.android.activity.forhelpwall.dialog;

import android.widget.Button;
import android.widget.TextView;

import com.selvoto.android.activity.common.AlertPopupWindow2;
import com.selvoto.android.activity.forhelpwall.SeeForHelpInfoActivity;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.model.Customer;

public final class BindAccountDialog extends AlertPopupWindow2 {
	private Customer customer;
	SeeForHelpInfoActivity seeForHelpInfoActivity;
	/**
	 * status drives both the message text in setStatus and the branch taken in
	 * BindAccountClickListener, so the two stay in step.
	 */
	int status;
	private Button confirmButton;
	private TextView messageView;
	Button cancelButton2;
	
	public BindAccountDialog(final SeeForHelpInfoActivity activity) {
		super(activity);
		this.seeForHelpInfoActivity = activity;
		// A failed customer load is logged and leaves customer null.
		try {
			this.customer = this.seeForHelpInfoActivity.loadCustomer();
		} catch (final ForceExitException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Status 3 and status 4 each get their own text, and any other value gets the default message.
	 * messageView is set only by showTitle, so that hook must have run before this call.
	 */
	public final void setStatus(final int status) {
		this.status = status;
		if(3 == status) {
			this.messageView.setText("您还没有绑定新浪账号,想要绑定吗？");
		} else if(4 == status) {
			this.messageView.setText("您还没有开启微信,想要开启吗？");
		} else {
			this.messageView.setText("您还没有绑定QQ账号,想要绑定吗？");
		}
	}

	@Override
	public final boolean showMale(final Button maleButton) {
		this.confirmButton = maleButton;
		this.confirmButton.setText("确定");
		this.confirmButton.setOnClickListener(new BindAccountClickListener(this));
		return true;
	}

	@Override
	public final boolean showTitle(final TextView titleView) {
		this.messageView = titleView;
		return true;
	}
	
	@Override
	public final boolean showCancel(final Button cancelButton) {
		this.cancelButton2 = cancelButton;
		return true;
	}
}
