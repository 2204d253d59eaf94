/*
 * Closes the send-help screen by finishing its activity when the bound view is clicked.
 */
package com.selvoto.android.activity.forhelpwall;

import android.view.View;

final class SendForHelpFinishListener implements
		View.OnClickListener {

	final SendForHelpActivity activity;

	SendForHelpFinishListener(final SendForHelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
