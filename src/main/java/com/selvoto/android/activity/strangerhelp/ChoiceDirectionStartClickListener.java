/*
 * Click handler that starts ChoiceDirectionStrangerPeopleActivity for a result, launched from its
 * owning ChoiceDirectionPoprelationPeopleActivity.
 */
package com.selvoto.android.activity.strangerhelp;

import android.content.Intent;
import android.view.View;

final class ChoiceDirectionStartClickListener implements View.OnClickListener {
	ChoiceDirectionStartClickListener(
			ChoiceDirectionPoprelationPeopleActivity choicedirectionpoprelationpeopleactivity) {
		activity = choicedirectionpoprelationpeopleactivity;
	}

	public final void onClick(View view) {
		Intent intent = new Intent(activity,
				ChoiceDirectionStrangerPeopleActivity.class);
		// Request code 3 is the value the owner's result callback receives for this launch.
		activity.startActivityForResult(intent, 3);
	}

	final ChoiceDirectionPoprelationPeopleActivity activity;
}
