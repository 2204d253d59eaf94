/*
 * Closes the help-info screen by finishing its activity when the bound view is clicked.
 */
package com.selvoto.android.activity.forhelpwall;

import android.view.View;

final class SeePeopleHelpInfoFinishListener implements
		View.OnClickListener {

	final SeePeopleHelpInfoActivity activity;

	SeePeopleHelpInfoFinishListener(final SeePeopleHelpInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
