/*
 * Click listener that opens RecordMyForHelpActivity through the openActivity method of the
 * HelpEachOtherMainActivity it holds.
 */
package com.selvoto.android.activity.helpeachotherinfo;

import android.view.View;

final class OpenRecordMyForHelpListener implements View.OnClickListener {
	final HelpEachOtherMainActivity activity;

	OpenRecordMyForHelpListener(HelpEachOtherMainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.openActivity(RecordMyForHelpActivity.class);
	}
}
