/*
 * Accepts a click on the reply screen and does nothing with it.
 */
package com.selvoto.android.activity.forhelpwall;

import android.view.View;

final class SeeReplyInfoNoOpListener implements View.OnClickListener {

	final SeeReplyInfoActivity activity;

	SeeReplyInfoNoOpListener(final SeeReplyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
	}

}
