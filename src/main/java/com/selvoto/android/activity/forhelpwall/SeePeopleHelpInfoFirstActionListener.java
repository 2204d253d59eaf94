/*
 * Forwards a click to the activity's togglePraise; this listener keeps no state of its own.
 */
package com.selvoto.android.activity.forhelpwall;

import android.view.View;

final class SeePeopleHelpInfoFirstActionListener implements
		View.OnClickListener {

	final SeePeopleHelpInfoActivity activity;

	SeePeopleHelpInfoFirstActionListener(
			final SeePeopleHelpInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.togglePraise();
	}

}
