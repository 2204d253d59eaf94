/*
 * Long-press listener that returns false, so the event is not consumed and the view's default
 * long-press handling still runs.
 */
package com.selvoto.android.adapter;

import android.view.View;

final class ChatLongClickListener implements View.OnLongClickListener {
	final ChatMessageAdapter adapter;

	ChatLongClickListener(ChatMessageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View v) {
		return false; 
	}
}
