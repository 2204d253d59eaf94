/*
 * Click listener that closes its UnfinishHelpsActivity through finish(); that activity puts it on
 * its title bar's back button.
 */
package com.selvoto.android.activity.helpeachotherinfo;

import android.view.View;

final class FinishClickListener5 implements View.OnClickListener {
	final UnfinishHelpsActivity activity;

	FinishClickListener5(UnfinishHelpsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.finish();
	}
}
