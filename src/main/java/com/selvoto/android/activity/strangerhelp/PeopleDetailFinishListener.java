/*
 * Closes the people detail activity when the attached view is clicked.
 */
package com.selvoto.android.activity.strangerhelp;

import android.view.View;

final class PeopleDetailFinishListener implements android.view.View.OnClickListener {
	
	PeopleDetailFinishListener(PeopleDetailInfoActivity activity) {
		this.activity = activity;
		
	}

	public final void onClick(View v) {
		// Ends the activity; no result is set for the caller.
		activity.finish();
	}
	
	private final PeopleDetailInfoActivity activity;

}
