package com.selvoto.android.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Takes SendMessageThread's result on the UI thread: 1 sent, 0 failed. The list is redrawn so a
 * failed message shows its failed state.
 */
final class SendResultHandler extends Handler {
	final AChatActivity activity;
	private final Context context;

	SendResultHandler(AChatActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (activity.chatAdapter != null) {
			activity.chatAdapter.notifyDataSetChanged();
		}
		if (msg.what == 0) {
			Toast.makeText(context, "消息发送失败", Toast.LENGTH_SHORT).show();
		}
	}
}
