package com.selvoto.android.activity.strangerhelp;

import android.view.View;

/**
 * Toggles the blacklist state of the user on the detail page.
 */
final class PeopleDetailActionListener implements android.view.View.OnClickListener {
	
	PeopleDetailActionListener(PeopleDetailInfoActivity activity) {
		this.activity = activity;
		
	}

	public final void onClick(View v) {
		activity.toggleBlacklist();
	}
	
	private final PeopleDetailInfoActivity activity;	
}
