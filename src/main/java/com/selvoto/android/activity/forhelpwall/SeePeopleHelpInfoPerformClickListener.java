package com.selvoto.android.activity.forhelpwall;

import android.view.View;

final class SeePeopleHelpInfoPerformClickListener implements
		View.OnClickListener {

	final SeePeopleHelpInfoActivity activity;

	SeePeopleHelpInfoPerformClickListener(
			final SeePeopleHelpInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Runs thanksTalkButton's own click handler first, then hides the clicked view.
		activity.thanksTalkButton.performClick();
		v.setVisibility(View.GONE);
	}

}
