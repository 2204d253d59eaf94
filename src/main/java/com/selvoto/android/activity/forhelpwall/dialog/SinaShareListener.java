package com.selvoto.android.activity.forhelpwall.dialog;

import android.view.View;

final class SinaShareListener implements View.OnClickListener {

    final ShareDialog dialog;

	SinaShareListener(final ShareDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Shares to channel 3 and then clicks cancel; an exception skips the click without logging.
	 */
	public final void onClick(final View view) {
		try {
			dialog.activity5.shareTo(3);
			dialog.actionButton.performClick();
		} catch(final Exception e) {}
	}
}
