package com.selvoto.android.activity.strangerhelp.actions;

import android.view.View;
import android.view.View.OnClickListener;

final class DeleteRelationClickListener implements OnClickListener {

	final PeopleDetailButtons buttons;

	DeleteRelationClickListener(PeopleDetailButtons peopledetailbuttons) {
		buttons = peopledetailbuttons;
	}

	@Override
	public final void onClick(View view) {
		try {
			// Exceptions are swallowed silently, and a throw from showReportDialog skips the
			// cancel click.
			buttons.activity13.showReportDialog();
			buttons.cancelButton.performClick();
		} catch (Exception exception) {
			
		}
	}

}
