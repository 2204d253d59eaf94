/*
 * Forwards a click to the activity's refreshAnswers, leaving all reload work to the activity.
 */
package com.selvoto.android.activity.forhelpwall;

import android.view.View;

final class SeePeopleHelpInfoSecondActionListener implements
		View.OnClickListener {

	final SeePeopleHelpInfoActivity activity;

	SeePeopleHelpInfoSecondActionListener(
			final SeePeopleHelpInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.refreshAnswers();
	}

}
