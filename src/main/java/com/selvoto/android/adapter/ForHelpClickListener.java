package com.selvoto.android.adapter;

import android.view.View;

import com.selvoto.android.activity.forhelpwall.SeeForHelpInfoActivity;
import com.selvoto.android.model.pojo.forhelp.ReqhelpReqhelpinfo;

/**
 * Opens the detail screen for the request captured at bind time. It uses the adapter's activity,
 * which is why that field is package-visible.
 */
final class ForHelpClickListener implements View.OnClickListener {
	final UnresolvedForHelpAdapter adapter;
	private final ReqhelpReqhelpinfo item;
	
	ForHelpClickListener(UnresolvedForHelpAdapter adapter, ReqhelpReqhelpinfo item) {
		super();
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		SeeForHelpInfoActivity.start(adapter.activity, item);
	}
}
