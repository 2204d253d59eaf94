/*
 * Closes the choice activity when the attached view is clicked, which acts as a back button.
 */
package com.selvoto.android.activity.strangerhelp;

import android.view.View;

final class ChoiceFinishListener implements android.view.View.OnClickListener {
	
	ChoiceFinishListener(ChoiceDirectionPoprelationPeopleActivity activity) {
		this.activity = activity;
		
	}

	public final void onClick(View v) {
		// Ends the activity, returning the user to whatever screen launched it.
		activity.finish();
	}
	
	private final ChoiceDirectionPoprelationPeopleActivity activity;
}
