/*
 * Forwards a click to the reply activity's togglePraise; the listener keeps no state of its own.
 */
package com.selvoto.android.activity.forhelpwall;

import android.view.View;

final class SeeReplyInfoFirstActionListener implements
		View.OnClickListener {

	final SeeReplyInfoActivity activity;

	SeeReplyInfoFirstActionListener(
			final SeeReplyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.togglePraise();
	}

}
