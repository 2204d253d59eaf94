/*
 * Action popup for PeopleDetailInfoActivity with remark, block, delete-relation and report
 * buttons. Each button arrives through an AlertPopupWindow2 callback and gets its listener there.
 * show() decides from the viewed account which buttons appear and what the block button reads.
 * Each listener calls one activity method and then clicks cancelButton, which showCancel stores.
 */
package com.selvoto.android.activity.strangerhelp.actions;

import android.view.View;
import android.widget.Button;

import com.selvoto.android.activity.common.AlertPopupWindow2;
import com.selvoto.android.activity.strangerhelp.PeopleDetailInfoActivity;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;

public final class PeopleDetailButtons extends AlertPopupWindow2 {
	
	private Button remarkButton;
	
	private Button blockButton;
	
	private Button deleteButton;
	
	private Button reportButton;
	
	PeopleDetailInfoActivity peopleDetailInfoActivity = null;
	
	public PeopleDetailButtons(PeopleDetailInfoActivity activity){
		super(activity);
		this.peopleDetailInfoActivity = activity;
	}
	
	/**
	 * Needs blockButton, deleteButton and reportButton from showAll, showRed and showRed2 first;
	 * if any of them is null, its setVisibility call throws NullPointerException.
	 */
	@Override
	public final void show() {
		ConsumerUseraccount useraccount = this.peopleDetailInfoActivity.getConsumerInfo();
		// Relation type 0 hides block and delete, and any other value shows them. Each call sets
		// both states explicitly.
		if (useraccount.getRel_type() == 0) {
			blockButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
		} else {
			blockButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
		}
		int blackList = useraccount.getIsBlackList();
		StringBuffer blockLabel = new StringBuffer("");
		// getIsBlackList() 0 picks the first label and any other value picks the second. The text
		// is only applied in the else branch below.
		if (blackList == 0) {
			blockLabel.append("屏蔽私信");
		} else {
			blockLabel.append("解除屏蔽");
		}
		// The popIds are compared as ints, so equal ids held in different Integer objects still
		// match. A null current customer skips this check, and the popup is shown.
		Customer loggedInCustomer = BaseApp.getCurrentCustomer();
		// the own profile offers no report, block or delete actions
		if (loggedInCustomer != null && useraccount.getPopId().intValue() == loggedInCustomer.getPopId().intValue()) {
			reportButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			blockButton.setVisibility(View.GONE);
		} else {
			// On the own profile this branch is skipped, so super.show() is not reached and the
			// block text is left as it was.
			blockButton.setText(blockLabel.toString());
			super.show();
		}
	}

	@Override
	public final boolean showMale(Button button) {
		remarkButton = button;
		remarkButton.setText("备注");
		remarkButton.setOnClickListener(new RemarkClickListener(this));
		return true;
	}

	@Override
	public final boolean showAll(Button button) {
		blockButton = button;
		blockButton.setOnClickListener(new BlockClickListener(this));
		return true;
	}

	@Override
	public final boolean showRed(Button button) {
		deleteButton = button;
		deleteButton.setText("删除关系");
		deleteButton.setOnClickListener(new DeleteRelationClickListener(this));
		return true;
	}

	@Override
	public final boolean showRed2(Button button) {
		reportButton = button;
		reportButton.setText("举报");
		reportButton.setOnClickListener(new ReportClickListener(this));
		return true;
	}
	
	@Override
	public final boolean showCancel(Button button) {
		cancelButton = button;
		return true;
	}

}
