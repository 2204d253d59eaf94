/*
 * Handles each incoming XMPP chat message for the logged-in customer. It turns the message into a
 * PrivateTalkMsgEntity through OpenfireService.createTalkEntity, stores it in the message cache,
 * and updates or inserts the sender's ConversationRecord. It then broadcasts a conversation-list
 * refresh and a per-sender new-message intent. Depending on whether the app is in the background,
 * it either shows the app's own notice or broadcasts a JSON notify body. For senders that
 * isCurrentUser does not match, it also rings and posts a notification. All state is reached
 * through the ChatCreatedListener, which leads back to the shared OpenfireService fields.
 */
package com.selvoto.android.service;

import android.content.Intent;

import com.selvoto.android.base.BaseApp;
import com.selvoto.android.database.ConversationDao;
import com.selvoto.android.model.ConversationRecord;
import com.selvoto.android.model.OFMsgBody;
import com.selvoto.android.model.PrivateTalkMsgEntity;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.util.DateUtils;
import com.selvoto.android.util.StringUtil;
import com.selvoto.android.util.XmppConnectionManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;

final class ChatMessageListener implements MessageListener {

    final ChatCreatedListener listener;

    ChatMessageListener(ChatCreatedListener listener) {
        this.listener = listener;
    }

    @Override
    public final void processMessage(Chat chat, Message message) {
        // Non-chat types have no effect here; MessagePacketListener passes their bodies to the
        // notifier instead.
        if (Message.Type.chat != message.getType()) {
            // only chat messages are handled here
        } else {
            try {
                // Messages that carry a chat-state extension, such as typing or paused notices,
                // are skipped, so only content messages reach the stores and notifications.
                PacketExtension packetExtension = message.getExtension("http://jabber.org/protocol/chatstates");
                if (packetExtension == null) {
                    // stripDomain's result for the participant address is used as the sender's pop
                    // id. It keys the cache, the conversation record and the broadcast action
                    // below.
                    String yourPopId = XmppConnectionManager.stripDomain(chat.getParticipant());
                    // An empty result falls back to "2", the same id that OpenfireService holds as
                    // assistantPopId.
                    if (StringUtil.isEmpty(yourPopId)) {
                        yourPopId = "2";
                    }
                    // The action is per sender, e.g. sender 1005 gives "selvoto.newmessage_1005",
                    // so receivers can filter by sender.
                    Intent intent = new Intent("selvoto.newmessage_" + yourPopId);
                    String myPopId = listener.service.customer.getPopId().toString();
                    // createTalkEntity returns null when the body is missing or no account is
                    // found for the sender; then nothing is stored, broadcast or notified. An
                    // IOException from its server lookup ends up in the outer catch.
                    PrivateTalkMsgEntity talkEntity = listener.service.createTalkEntity(message, yourPopId, myPopId);
                    if (talkEntity != null) {
                        try {
                            //每次收到一条消息更新缓存里面的消息
                            listener.service.dataService.getCacheTable().saveMessage(yourPopId, talkEntity);

                            // The conversation record is looked up by the sender's pop id; an
                            // existing one is updated in place, otherwise a new one is inserted.
                            ConversationDao conversationDao = listener.service.dataService.getMessageTable();

                            //更新消息记录
                            ConversationRecord record = conversationDao.getRecordByPopId(yourPopId);
                            if (record != null) {
                                // The unread flag is 0 when isCurrentUser matches the sender, and
                                // 1 for any other sender.
                                if (OpenfireService.isCurrentUser(yourPopId)) {
                                    record.setHasNewMsg(0);
                                } else {
                                    record.setHasNewMsg(1);
                                }

                                // A chat message always resets the record's invite flag to 0.
                                record.setIsInviteMsg(0);
                                // The preview is a fixed placeholder for photo and voice messages
                                // and the talk message otherwise, so a TIP shows its content text.
                                if ("photo".equals(talkEntity.getFileType())) {
                                    record.setPersonality("[图片]");
                                } else if ("voice".equals(talkEntity.getFileType())) {
                                    record.setPersonality("[语音]");
                                } else {
                                    record.setPersonality(talkEntity.getTalkMessage());
                                }
                                // The record time is the local receive time, not the
                                // immessage.time property carried by the entity.
                                record.setReciverMessageTime(DateUtils.formatDateTime(new Date()));
                                // The assistant id always gets its fixed nickname, overriding
                                // whatever the stored record had.
                                if ("2".equals(yourPopId)) {
                                    record.setNickName("缘蜜");
                                }

                                conversationDao.updateRecord(null, record);
                            } else {
                                // No record exists yet, so one is built from the sender's account
                                // data.
                                ConversationRecord newRecord = new ConversationRecord();
                                if ("photo".equals(talkEntity.getFileType())) {
                                    newRecord.setPersonality("[图片]");
                                } else if ("voice".equals(talkEntity.getFileType())) {
                                    newRecord.setPersonality("[语音]");
                                } else {
                                    newRecord.setPersonality(talkEntity.getTalkMessage());
                                }

                                // For the assistant id, the preview just set is replaced by a
                                // fixed greeting and no account lookup is made.
                                if ("2".equals(yourPopId)) {
                                    newRecord.setNickName("缘蜜");
                                    newRecord.setPersonality("亲，我是缘助圈小秘书，为您服务哦");
                                } else
                                {
                                    ConsumerUseraccount userAccount = null;
                                    String[] queryArgs = { yourPopId, myPopId };
                                    String sql = "SELECT * FROM t_poprelation_my_people_relation WHERE yourPopId = ? and myPopId = ? ";
                                    // queryFirstContent's result is parsed as ConsumerUseraccount
                                    // JSON; null means there is no stored relation, and then
                                    // fetchUserAccount asks the server. Unlike createTalkEntity,
                                    // this path does not check the stranger table.
                                    String relationJson = listener.service.dataService.getNoticeTable().queryFirstContent(sql, queryArgs);
                                    if (relationJson == null) {
                                        userAccount = OpenfireService.fetchUserAccount(yourPopId, myPopId);
                                    } else {
                                        userAccount = listener.service.gson.fromJson(relationJson, ConsumerUseraccount.class);
                                    }
                                    // The head photo and nickname are copied only when present;
                                    // otherwise the new record keeps its defaults.
                                    if (userAccount.getFheadPicUrl() != null) {
                                        newRecord.setHeadPhotoUrl(userAccount.getFheadPicUrl());
                                    }
                                    if (userAccount.getNickName() != null) {
                                        newRecord.setNickName(userAccount.getNickName());
                                    }
                                }
                                // Both pop ids are stored so the record ties this customer to this
                                // sender.
                                newRecord.setYourPopId(yourPopId);
                                newRecord.setMyPopId(myPopId);
                                if (OpenfireService.isCurrentUser(yourPopId)) {
                                    newRecord.setHasNewMsg(0);
                                } else {
                                    newRecord.setHasNewMsg(1);
                                }

                                newRecord.setIsInviteMsg(0);
                                // A chat record carries no invite id.
                                newRecord.setInviteId(null);
                                newRecord.setReciverMessageTime(DateUtils.formatDateTime(new Date()));
                                conversationDao.insertRecord(null, newRecord);
                            }
                        } catch (Exception e1) {
                        }

                        // Any failure while writing the cache or the conversation record is caught
                        // above, so this refresh broadcast and the message broadcast still go out.
                        Intent refreshIntent = new Intent("conversionsRefresh");
                        // setPackage limits each broadcast to this app's own receivers.
                        refreshIntent.setPackage(listener.service.getPackageName());
                        listener.service.sendBroadcast(refreshIntent);
                        // The new-message intent carries the entity itself under immessage.key,
                        // plus the Smack chat's thread id.
                        intent.putExtra("immessage.key", talkEntity);
                        intent.putExtra("chatThreadId", chat.getThreadID());
                        intent.setPackage(listener.service.getPackageName());
                        listener.service.sendBroadcast(intent);

                        //////////////////////系统通知处理开始 begin//////////////////////
                        Map<String, Object> map = new HashMap<String, Object>();
                        // The notify body names the scene im.msg.toMe and carries the sender's pop
                        // id and display name in its content map; toJson gives the string sent in
                        // the background case.
                        OFMsgBody body = new OFMsgBody();
                        body.setFrom(yourPopId);
                        body.setScene("im.msg.toMe");
                        body.setType("notify");
                        map.put("friendPopId", yourPopId);
                        map.put("friendNickName", talkEntity.getName());
                        body.setContent(map);
                        String moblieMsg = body.toJson();
                        // In the foreground the app shows its own notice. In the background the
                        // JSON body is broadcast on action com.selvoto within this package.
                        if (!BaseApp.getInstance().isAppInBackground()) {
                            BaseApp.getInstance().showMessageNotification();
                        } else {
                            Intent intentBroadCast = new Intent();
                            intentBroadCast.setAction("com.selvoto");
                            intentBroadCast.putExtra("message", moblieMsg);
                            intentBroadCast.setPackage(listener.service.getPackageName());
                            listener.service.sendBroadcast(intentBroadCast);
                        }
                        /////////////////////系统通知处理 end///////////////////////

                        if (!OpenfireService.isCurrentUser(yourPopId)) {
                            // Ringing and the notification happen only for senders that
                            // isCurrentUser doesn't match; notifyByRingerMode runs even when no
                            // text is built below.
                            listener.service.notifier.notifyByRingerMode();
                            String notificationText = null;

                            if ("photo".equals(talkEntity.getFileType())) {
                                notificationText = talkEntity.getName() + "发来一张[图片]";
                            } else if ("voice".equals(talkEntity.getFileType())) {
                                notificationText = talkEntity.getName() + "发来一段[语音]";
                            } else if (talkEntity.getMessageType() != 2) {
                                notificationText = talkEntity.getName() + "：" + talkEntity.getTalkMessage();
                            }

                            // The notification is skipped when the app instance is gone or no text
                            // was built.
                            if ((BaseApp.getInstance() != null) && StringUtil.isNotEmpty(notificationText))
                                BaseApp.getInstance().showNotification(notificationText);
                        }
                    }
                }
            }
            catch (Exception e) {
                // Any failure that reaches here, including one from building the entity, is
                // printed with its stack trace; the message is not retried.
                System.err.println("---------------------\n---------------------openfire 接收消息失败---------------------\n---------------------");
                e.printStackTrace();
            }
        }
    }
}
