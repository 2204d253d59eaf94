/*
 * Holds the state and steps shared by one-to-one chat screens. onCreate reads the friend from the
 * "friendInfo" extra, resolves both pop ids and the message and conversation stores, and sets the
 * per-friend broadcast action; onStart registers MessageReceiver for that action and starts a
 * network check, and onStop unregisters it. Subclasses call sendMessageRecord to store a sent
 * message with its conversation summary, and openChat to get an XMPP chat with the friend. canChat
 * is shared with MessageReceiver, which changes it on type 2 messages.
 */
package com.selvoto.android.chat;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.selvoto.android.activity.LoginActivity;
import com.selvoto.android.adapter.ChatMessageAdapter;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.database.CacheTable;
import com.selvoto.android.database.ConversationDao;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.model.ConversationRecord;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.PrivateTalkMsgEntity;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.util.XmppConnectionManager;
import com.selvoto.android.util.DateUtils;
import com.selvoto.android.util.StringUtil;

import java.util.Date;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.XMPPException;

/**
 * 封装1v1聊天相关方法
 */
public abstract class AChatActivity extends BaseUiAuth {
	ConsumerUseraccount friend;
  String friendPopId;
  String myPopId;
  String friendNickName;
  Customer me = null;

	/**
	 * 聊天状态是否可用,当删除缘友时,会变为不可用
	 */
  boolean canChat = true;

  /**
   * Stores the message under friendPopId, then saves a conversation summary for the list: unread
   * flag 0, the friend's photo and display name, invite fields zeroed and the current time; the
   * preview is a fixed label for photo or voice files and the message text otherwise.
   */
  final protected void sendMessageRecord(PrivateTalkMsgEntity msg) {
		messageDao.saveMessage(friendPopId, msg);
		ConversationRecord record = new ConversationRecord();
		record.setHasNewMsg(0);
		record.setHeadPhotoUrl(friend.getFheadPicUrl());
		record.setInviteId("0");
		record.setIsInviteMsg(0);
		record.setMyPopId(myPopId);
		record.setNickName(friendNickName);
		record.setYourPopId(friendPopId);
		record.setReciverMessageTime(DateUtils.formatDateTime(new Date()));
		if ("photo".equals(msg.getFileType())) {
			record.setPersonality("[图片]");
		} else if ("voice".equals(msg.getFileType())) {
			record.setPersonality("[语音]");
		} else {
			record.setPersonality(msg.getTalkMessage());
		}
		// If saving the summary throws, the error is swallowed and the conversionsRefresh
		// broadcast is skipped; the message row written above stays.
		try {
			conversationDao.saveRecord(record);
			sendBroadcast(new Intent("conversionsRefresh"));
		} catch (Exception e) {
		}
	}
	/**
	 * Set in onCreate to "selvoto.newmessage_" plus the friend's pop id, e.g.
	 * "selvoto.newmessage_1024"; onStart registers the receiver for it and MessageReceiver
	 * compares each incoming action with it.
	 */
	String broadcastAction;
	/**
	 * 打开一个聊天通道
	 */
	protected synchronized final Chat openChat() throws XMPPException {
		// Returns null when the connection has no user, so callers must check for null. The peer
		// address is friendPopId at the chat server's domain (the connection's service name).
		Connection connection = XmppConnectionManager.getConnection();
		if (StringUtil.isEmpty(connection.getUser())) {
      showLongToast("网络异常,请尝试重启应用");
			return null;
		} else {
			return connection.getChatManager().createChat(friendPopId + "@" + connection.getServiceName(), null);
		}

	}

	CacheTable messageDao;
	ConversationDao conversationDao;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
		try {
			/**
			 * 初始化数据
			 */
			friend = (ConsumerUseraccount) this.getIntent().getSerializableExtra("friendInfo");
			friendPopId = friend.getPopId().toString();
			broadcastAction = "selvoto.newmessage_" + friendPopId;
			// Falls back to the account name when the friend has no nickname.
			friendNickName = friend.getNickName() == null ? friend.getPopAccount() : friend.getNickName();
			// When ForceExitException is raised anywhere in this block, the screen prompts for
			// login, opens LoginActivity and finishes, leaving later fields unset.
			me = BaseApp.requireCustomer();
			myPopId = me.getPopId().toString();
			// Marks this friend as the chat currently shown; onResume sets it again and onStop
			// clears it to null.
			BaseApp.getInstance().setLocationText(friendPopId);
			try {
				messageDao = BaseApp.getInstance().getServiceManager().getCacheTable();
				conversationDao = BaseApp.getInstance().getServiceManager().getMessageTable();
			} catch (Exception e) {
			}

		} catch (ForceExitException e) {
			showLongToast("您尚未登录,请登录");
			LoginActivity.start(this);
			finish();
		}

		networkStatusHandler = new NetworkStatusHandler(this);
		helper = new SendResultHandler(this,this);
	}

  @Override
  public void onResume() {
		/**
		 * 更新当前位置
		 */
    BaseApp.getInstance().setLocationText(friendPopId);
    super.onResume();
    try {
      // Clears the unread flag on this friend's conversation record, writing it back only when the
      // flag was 1; a missing record is skipped.
      ConversationDao conversationDao = BaseApp.getInstance().getServiceManager().getMessageTable();
      ConversationRecord recordByPopId = conversationDao.getRecordByPopId(friendPopId);
      if (recordByPopId != null) {
        if (recordByPopId.getHasNewMsg() == 1) {
          recordByPopId.setHasNewMsg(0);
          conversationDao.updateRecord(null, recordByPopId);
        }
      }

      
    } catch (ForceExitException e) {
      e.printStackTrace();
    }
  }

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
    filter.addAction(broadcastAction);
    registerAppReceiver(receiver, filter);
		// Rechecks the network each time the screen starts. The result arrives through networkStatusHandler.
		new NetworkCheckThread(this).start();
	}

	private BroadcastReceiver receiver = new MessageReceiver(this);

  @Override
  public void onStop() {
    unregisterReceiver(receiver);
		/**
		 * 取消位置
		 */
		BaseApp.getInstance().setLocationText(null);
		super.onStop();

	}
	ChatMessageAdapter chatAdapter;
	NetworkStatusHandler networkStatusHandler = null;
	SendResultHandler helper = null;

}
