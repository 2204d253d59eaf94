/*
 * Finishes the ChatActivity passed at construction on any click, whichever view was clicked.
 */
package com.selvoto.android.chat;

import android.view.View;

/**
 * Back button handler that closes ChatActivity.
 */
final class FinishClickListener implements View.OnClickListener {
	final ChatActivity activity;

	FinishClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.finish();
	}
}
