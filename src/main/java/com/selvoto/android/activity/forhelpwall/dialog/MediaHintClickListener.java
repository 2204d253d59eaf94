/*
 * On the continue button, sends the help request through SendForHelpActivity and then clicks the
 * media button; any exception is logged and skips that click.
 */
package com.selvoto.android.activity.forhelpwall.dialog;

import android.view.View;

final class MediaHintClickListener implements View.OnClickListener {

    final MediaHintDialog dialog;

	MediaHintClickListener(final MediaHintDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(final View view) {
		try {
			dialog.sendForHelpActivity.sendHelpRequest();
			dialog.mediaButton.performClick();
		} catch(final Exception e) {
			e.printStackTrace();
		}
	}
}
