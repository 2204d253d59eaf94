/*
 * Click handler that switches on the clicked view's id. The switch has only a default branch that
 * returns, so a click changes nothing.
 */
package com.selvoto.android.activity.strangerhelp;

import android.view.View;

final class ChoiceStrangerViewIdClickListener implements
		android.view.View.OnClickListener {
	ChoiceStrangerViewIdClickListener(
			ChoiceDirectionStrangerPeopleActivity choicedirectionstrangerpeopleactivity) {
		activity = choicedirectionstrangerpeopleactivity;
	}

	public final void onClick(View view) {
		switch (view.getId()) {
		default:
			return;
		}
	}

	final ChoiceDirectionStrangerPeopleActivity activity;
}
