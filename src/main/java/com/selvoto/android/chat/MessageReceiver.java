/*
 * Handles the per-friend new-message broadcast for an open chat screen: it appends the message
 * carried under "immessage.key" to the adapter. For type 2 messages it also changes canChat,
 * turning it off when the text contains "删除" and on when it contains "接受". Intents with any other
 * action are ignored.
 */
package com.selvoto.android.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvoto.android.model.PrivateTalkMsgEntity;

final class MessageReceiver extends BroadcastReceiver {

	MessageReceiver(AChatActivity activity) {
		this.activity = activity;
	}

	final AChatActivity activity;

	@Override
	public final void onReceive(Context context, Intent intent) {
		String broadcastAction = intent.getAction();
		if (activity.broadcastAction.equals(broadcastAction)) {
			final PrivateTalkMsgEntity privateTalkMsg = (PrivateTalkMsgEntity) intent
					.getParcelableExtra("immessage.key");
			activity.chatAdapter.addMessage(privateTalkMsg);
			if (privateTalkMsg.getMessageType() == 2) {
				if (privateTalkMsg.getTalkMessage() != null && privateTalkMsg.getTalkMessage().contains("删除")) {
					/**
					 * 当前状态变为不可用
					 */
					activity.canChat = false;
				} else if (privateTalkMsg.getTalkMessage() != null && privateTalkMsg.getTalkMessage().contains("接受")) {
					activity.canChat = true;
				}

			}

		}
	}
}
