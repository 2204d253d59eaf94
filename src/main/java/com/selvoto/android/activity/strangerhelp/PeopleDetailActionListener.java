package com.selvoto.android.activity.strangerhelp;

import android.view.View;

/**
 * Opens the action menu (remark, block, delete, report) of the user on the detail page.
 */
final class PeopleDetailActionListener implements android.view.View.OnClickListener {
	
	PeopleDetailActionListener(PeopleDetailInfoActivity activity) {
		this.activity = activity;
		
	}

	public final void onClick(View v) {
		activity.showDetailButtons();
	}
	
	private final PeopleDetailInfoActivity activity;	
}
