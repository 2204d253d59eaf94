/*
 * Click handler that closes its ChoiceDirectionStrangerPeopleActivity by calling finish() on it.
 */
package com.selvoto.android.activity.strangerhelp;

import android.view.View;

final class ChoiceStrangerFinishClickListener implements View.OnClickListener {

	final ChoiceDirectionStrangerPeopleActivity activity;

	ChoiceStrangerFinishClickListener(ChoiceDirectionStrangerPeopleActivity choicedirectionstrangerpeopleactivity) {
		activity = choicedirectionstrangerpeopleactivity;
	}

	public final void onClick(View view) {
		activity.finish();
	}
}
