package com.selvoto.android.chat;

import com.selvoto.android.model.PrivateTalkMsgEntity;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.packet.Message;

/**
 * Sends one text message off the UI thread. The text goes as the plain body (the receiver keeps a
 * body that is not ChatMessage JSON as text) with the send time in "immessage.time". The message
 * is then stored, with status ERROR when the send failed, and the result goes to helper.
 */
final class SendMessageThread extends Thread {
	final ChatActivity activity;
	private final PrivateTalkMsgEntity entity;

	SendMessageThread(ChatActivity activity, PrivateTalkMsgEntity entity) {
		this.activity = activity;
		this.entity = entity;
	}

	@Override
	public final void run() {
		int result = 0;
		try {
			// openChat returns null when the connection has no logged-in user.
			Chat chat = activity.openChat();
			if (chat != null) {
				Message message = new Message();
				message.setBody(entity.getTalkMessage());
				message.setProperty(PrivateTalkMsgEntity.KEY_TIME, entity.getDate());
				chat.sendMessage(message);
				result = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result == 0) {
			entity.setMessageStatus(PrivateTalkMsgEntity.ERROR);
		}
		activity.sendMessageRecord(entity);
		activity.helper.sendEmptyMessage(result);
	}
}
