/*
 * Part of the stand-in backend (see StubServer): chat. The relation the chat screen asks for
 * before it lets the user write, and the files sent in a chat (voice clips and pictures): the
 * backend keeps the file and sends the peer the chat message about it over the chat server, as
 * the sender (ChatServer.send). Relations are kept by PeopleEndpoints (StubStore.relations).
 */
package com.selvoto.stub;

import com.google.gson.JsonObject;
import com.selvoto.android.api.MyHelpUrls;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.model.PrivateTalkMsgEntity;
import com.selvoto.android.model.pojo.chat.ChatMessage;
import com.selvoto.android.model.pojo.chat.ChatSound;
import com.selvoto.android.model.pojo.consumer.ConsumerPoprelative;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.util.DateUtils;

import java.util.Date;

import org.jivesoftware.smack.packet.Message;

final class ChatEndpoints {
	/** The assistant (缘蜜), whom everyone may write to. */
	static final String ASSISTANT = "2";

	static void register(final StubServer server) {
		final StubStore store = server.store;
		// consumer!queryConsumerRelationAction.do {popId, oppPopId} -> relativeObj: my relation to
		// the other user; none when we are not relations
		server.on(StubServer.path(MyHelpUrls.queryConsumerRelationUrl), (request, reply) -> {
			ConsumerUseraccount me = store.account(request.get("popId"));
			if (me == null) {
				reply.error("用户不存在");
				return;
			}
			ConsumerPoprelative rel = relation(store, me, request.get("oppPopId"));
			if (rel != null) {
				reply.putJson("relativeObj", rel);
			}
		});
		// chat!uploadChatFileAction.do, parts chatFile, fromUserId, toUserId and, for a voice clip,
		// audioDuration: keeps the file and sends toUserId, as fromUserId, the chat message
		// {type SOUND, content {fileUrl, audioDuration}} or {type PICTURE, content {fileUrl}}. The
		// app fetches a clip from baseUrl + fileUrl, and shows a picture from its url as it is, so a
		// picture's url is the whole url.
		server.on(StubServer.path(MyHelpUrls.uploadChatFileUrl), (request, reply) -> {
			ConsumerUseraccount from = store.account(request.fields.get("fromUserId"));
			String to = request.fields.get("toUserId");
			String duration = request.fields.get("audioDuration");
			if (from == null || (store.account(to) == null && !ASSISTANT.equals(to))) {
				reply.error("用户不存在");
			} else if (request.files.isEmpty()) {
				reply.error("文件不能为空");
			} else if (!ASSISTANT.equals(to) && relation(store, from, to) == null) {
				reply.error("你们已不是缘友，不能发送消息");
			} else {
				String fileUrl = server.saveFile(request.files.get(0));
				ChatMessage chat = new ChatMessage();
				if (duration != null) {
					chat.setType(ChatMessage.ChatMsgType.SOUND);
					chat.setContent(StubServer.GSON.toJson(new ChatSound(fileUrl, Integer.parseInt(duration))));
				} else {
					JsonObject picture = new JsonObject();
					picture.addProperty("fileUrl", ServerConfig.baseUrl + fileUrl);
					chat.setType(ChatMessage.ChatMsgType.PICTURE);
					chat.setContent(picture.toString());
				}
				Message message = new Message(ChatServer.jid(to), Message.Type.chat);
				message.setBody(StubServer.GSON.toJson(chat));
				message.setProperty(PrivateTalkMsgEntity.KEY_TIME, DateUtils.formatDateTime(new Date()));
				ChatServer.send(String.valueOf(from.getPopId()), from.getPassword(), message);
			}
		});
	}

	/** My relation to the other user (a relation row of a relation type), or null. */
	private static ConsumerPoprelative relation(StubStore store, ConsumerUseraccount me, String oppPopId) {
		ConsumerUseraccount other = store.account(oppPopId);
		ConsumerPoprelative rel = other == null ? null : PeopleEndpoints.relation(store, me.getPopId(), other.getPopId());
		return rel != null && rel.getPoprelType() != null && rel.getPoprelType() > 0 ? rel : null;
	}
}
