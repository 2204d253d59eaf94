/*
 * Remark button handler of PeopleDetailButtons. It calls editAliasName on the activity and then
 * clicks the popup's cancel button.
 */
package com.selvoto.android.activity.strangerhelp.actions;

import android.view.View;
import android.view.View.OnClickListener;

final class RemarkClickListener implements OnClickListener {

	final PeopleDetailButtons buttons;

	RemarkClickListener(PeopleDetailButtons peopledetailbuttons) {
		buttons = peopledetailbuttons;
	}

	@Override
	public final void onClick(View view) {
		// Any exception is dropped without logging, and a throw skips the cancel click.
		try {
			buttons.peopleDetailInfoActivity.editAliasName();
			buttons.cancelButton.performClick();
		} catch (Exception exception) {
		}
	}

}
