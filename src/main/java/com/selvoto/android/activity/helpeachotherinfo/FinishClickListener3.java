/*
 * Click listener that closes the RecordMyForHelpActivity it was built with by calling finish() on
 * every click.
 */
package com.selvoto.android.activity.helpeachotherinfo;

import android.view.View;

final class FinishClickListener3 implements View.OnClickListener {
	final RecordMyForHelpActivity activity;

	FinishClickListener3(RecordMyForHelpActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.finish();
	}
}
