/*
 * Closes the reply screen by finishing its activity when the bound view is clicked.
 */
package com.selvoto.android.activity.forhelpwall;

import android.view.View;

final class SeeReplyInfoFinishListener implements
		View.OnClickListener {

	final SeeReplyInfoActivity activity;

	SeeReplyInfoFinishListener(final SeeReplyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
