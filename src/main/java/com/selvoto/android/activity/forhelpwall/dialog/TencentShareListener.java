package com.selvoto.android.activity.forhelpwall.dialog;

import android.view.View;

final class TencentShareListener implements View.OnClickListener {

    final ShareDialog dialog;

	TencentShareListener(final ShareDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Shares to channel 1 and then clicks cancel; an exception skips the click and is dropped
	 * without logging.
	 */
	public final void onClick(final View view) {
		try {
			dialog.activity5.shareTo(1);
			dialog.actionButton.performClick();
		} catch(final Exception e) {}
	}
}
