/*
 * Confirm handler of ReportConfirmDialog. It calls reportUser on the activity and then clicks the
 * cancel button that the dialog stored.
 */
package com.selvoto.android.activity.strangerhelp.actions;

import android.view.View;
import android.view.View.OnClickListener;

final class ReportConfirmClickListener implements OnClickListener {

	final ReportConfirmDialog dialog;

	ReportConfirmClickListener(ReportConfirmDialog reportconfirmdialog) {
		dialog = reportconfirmdialog;
	}

	@Override
	public final void onClick(View view) {
		// If reportUser throws, the trace is printed and the cancel click does not happen.
		try {
			dialog.peopleDetailInfoActivity.reportUser();
			dialog.hiddenButton.performClick();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
