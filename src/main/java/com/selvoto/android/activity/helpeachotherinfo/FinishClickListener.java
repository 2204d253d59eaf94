/*
 * Click listener that closes the PrivateTalkDetailActivity it was built with by calling finish()
 * on every click.
 */
package com.selvoto.android.activity.helpeachotherinfo;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	final PrivateTalkDetailActivity activity;

	FinishClickListener(PrivateTalkDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.finish();
	}
}
