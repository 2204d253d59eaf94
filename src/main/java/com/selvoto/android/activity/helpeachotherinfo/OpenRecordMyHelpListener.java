/*
 * Click listener that opens RecordMyHelpActivity through the openActivity method of the
 * HelpEachOtherMainActivity it holds.
 */
package com.selvoto.android.activity.helpeachotherinfo;

import android.view.View;

final class OpenRecordMyHelpListener implements View.OnClickListener {
	final HelpEachOtherMainActivity activity;

	OpenRecordMyHelpListener(HelpEachOtherMainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.openActivity(RecordMyHelpActivity.class);
	}
}
