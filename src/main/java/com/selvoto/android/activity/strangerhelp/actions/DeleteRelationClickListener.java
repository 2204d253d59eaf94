/*
 * Handler for the delete-relation button of PeopleDetailButtons. It calls showReportDialog on the
 * activity and then clicks the popup's cancel button.
 */
package com.selvoto.android.activity.strangerhelp.actions;

import android.util.Log;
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
			// Exceptions are logged, and the cancel click runs even if showReportDialog throws.
			try {
				buttons.peopleDetailInfoActivity.showReportDialog();
			} finally {
				// If performClick itself throws, that exception replaces any from
				// showReportDialog, and it is the one logged below.
				buttons.cancelButton.performClick();
			}
		} catch (Exception exception) {
			Log.w("DeleteRelationClickListener", "showReportDialog failed", exception);
		}
	}

}
