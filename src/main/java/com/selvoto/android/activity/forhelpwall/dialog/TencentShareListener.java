package com.selvoto.android.activity.forhelpwall.dialog;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

final class TencentShareListener implements View.OnClickListener {

    final ShareDialog dialog;

	TencentShareListener(final ShareDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Shares to channel 1 and then clicks cancel; an exception is logged and reported to the
	 * user, and the click still happens.
	 */
	public final void onClick(final View view) {
		try {
			dialog.seeForHelpInfoActivity.shareTo(1);
		} catch(final Exception e) {
			Log.e("TencentShareListener", "shareTo failed", e);
			Toast.makeText(view.getContext(), "分享失败", Toast.LENGTH_SHORT).show();
		}
		dialog.actionButton.performClick();
	}
}
