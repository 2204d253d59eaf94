package com.selvoto.android.activity.forhelpwall.dialog;

import android.util.Log;
import android.view.View;

final class WeixinShareListener implements View.OnClickListener {

    final ShareDialog dialog;

	WeixinShareListener(final ShareDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Shares to channel 4 and then clicks cancel; an exception is logged and the click still happens.
	 */
	public final void onClick(final View view) {
		try {
			dialog.seeForHelpInfoActivity.shareTo(4);
		} catch(final Exception e) {
			Log.e("WeixinShareListener", "Sharing to channel 4 failed", e);
		}
		dialog.actionButton.performClick();
	}
}
