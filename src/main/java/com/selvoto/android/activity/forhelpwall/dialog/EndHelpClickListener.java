/*
 * On the red button, asks SeeForHelpInfoActivity to end the help, then clicks the dialog's cancel
 * button; a failure in either step is logged.
 */
package com.selvoto.android.activity.forhelpwall.dialog;

import android.view.View;

final class EndHelpClickListener implements View.OnClickListener {

    final EndHelpDialog dialog;

	EndHelpClickListener(final EndHelpDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(final View view) {
		try {
			dialog.seeForHelpInfoActivity.endHelp();
			dialog.confirmButton.performClick();
		} catch(final Exception e) {
			e.printStackTrace();
		}
	}
}
