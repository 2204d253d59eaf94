/*
 * Click listener that closes the RecordConversationActivity it was built with by calling finish()
 * on every click.
 */
package com.selvoto.android.activity.helpeachotherinfo;

import android.view.View;

final class FinishClickListener2 implements View.OnClickListener {
	final RecordConversationActivity activity;

	FinishClickListener2(RecordConversationActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.finish();
	}
}
