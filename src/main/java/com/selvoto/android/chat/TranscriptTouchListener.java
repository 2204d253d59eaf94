package com.selvoto.android.chat;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * Touching the input box closes the face and add panels and keeps the newest message in view
 * while the keyboard opens.
 */
final class TranscriptTouchListener implements View.OnTouchListener {
	final ChatActivity activity;

	TranscriptTouchListener(ChatActivity activity) {
		this.activity = activity;
	}

	/**
	 * Returns false so the box still gets the touch and opens the keyboard.
	 */
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		activity.chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		activity.expressionLayout.setVisibility(View.GONE);
		activity.addPanelLayout.setVisibility(View.GONE);
		activity.isFaceMode = false;
		activity.isAddPanelShown = false;
		return false;
	}
}
