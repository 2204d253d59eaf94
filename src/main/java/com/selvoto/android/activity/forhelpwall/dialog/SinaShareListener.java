package com.selvoto.android.activity.forhelpwall.dialog;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

final class SinaShareListener implements View.OnClickListener {

    final ShareDialog dialog;

	SinaShareListener(final ShareDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Shares to channel 3 and then clicks cancel; an exception is logged and shown before the click.
	 */
	public final void onClick(final View view) {
		try {
			dialog.seeForHelpInfoActivity.shareTo(3);
		} catch(final Exception e) {
			Log.e("SinaShareListener", "share failed", e);
			Toast.makeText(view.getContext(), "分享失败", Toast.LENGTH_SHORT).show();
		}
		dialog.actionButton.performClick();
	}
}
