/*
 * Report button handler of PeopleDetailButtons. It calls refreshProfile on the activity and then
 * clicks the popup's cancel button.
 */
package com.selvoto.android.activity.strangerhelp.actions;

import android.view.View;
import android.view.View.OnClickListener;

final class ReportClickListener implements OnClickListener {

	final PeopleDetailButtons buttons;

	ReportClickListener(PeopleDetailButtons peopledetailbuttons) {
		buttons = peopledetailbuttons;
	}

	@Override
	public final void onClick(View view) {
		// Exceptions are swallowed silently, and a throw from refreshProfile skips the cancel
		// click.
		try {
			buttons.peopleDetailInfoActivity.refreshProfile();
			buttons.cancelButton.performClick();
		} catch (Exception exception) {			
		}
	}

}
