/*
 * Opens the list of unfinished helps for the user shown on the detail page.
 */
package com.selvoto.android.activity.strangerhelp;

import android.view.View;

import com.selvoto.android.activity.helpeachotherinfo.UnfinishHelpsActivity;

final class PeopleDetailHelpsListener implements android.view.View.OnClickListener {
	
	PeopleDetailHelpsListener(PeopleDetailInfoActivity activity) {
		this.activity = activity;
		
	}

	public final void onClick(View v) {
		// Uses the detail page's oppPopId, so it shows the viewed user's helps rather than the
		// logged-in user's.
		UnfinishHelpsActivity.start(activity, activity.oppPopId);
	}
	
	private final PeopleDetailInfoActivity activity;

}
