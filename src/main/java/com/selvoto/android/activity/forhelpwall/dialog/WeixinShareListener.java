package com.selvoto.android.activity.forhelpwall.dialog;

import android.view.View;

final class WeixinShareListener implements View.OnClickListener {

    final ShareDialog dialog;

	WeixinShareListener(final ShareDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Shares to channel 4 and then clicks cancel; an exception skips the click without logging.
	 */
	public final void onClick(final View view) {
		try {
			dialog.activity5.shareTo(4);
			dialog.actionButton.performClick();
		} catch(final Exception e) {}
	}
}
