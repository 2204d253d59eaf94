package com.selvoto.android.activity.forhelpwall.dialog;

import android.view.View;

final class ForHelpDialogClickListener implements View.OnClickListener {

	final ReportDialog dialog;

	ForHelpDialogClickListener(final ReportDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Reports the help answer, then clicks cancel; if the report throws, the cancel click is
	 * skipped and the error is logged.
	 */
	public final void onClick(final View view) {
		try {
			dialog.seePeopleHelpInfoActivity.reportReply();
			dialog.cancelButton3.performClick();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
