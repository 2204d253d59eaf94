/*
 * Click listener that closes its RecordMyHelpActivity through finish(); that activity puts it on
 * its title bar's left button.
 */
package com.selvoto.android.activity.helpeachotherinfo;

import android.view.View;

final class FinishClickListener4 implements View.OnClickListener {
	final RecordMyHelpActivity activity;

	FinishClickListener4(RecordMyHelpActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.finish();
	}
}
