/*
 * On the report button, clicks the share dialog's cancel button and then asks
 * SeeForHelpInfoActivity to refresh; exceptions are swallowed silently.
 */
package com.selvoto.android.activity.forhelpwall.dialog;

import android.view.View;

final class ReportClickListener implements View.OnClickListener {

    final ShareDialog dialog;

	ReportClickListener(final ShareDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(final View view) {
		try {
			dialog.actionButton.performClick();
			dialog.seeForHelpInfoActivity.refreshPage();
		} catch(final Exception e) {}
	}
}
