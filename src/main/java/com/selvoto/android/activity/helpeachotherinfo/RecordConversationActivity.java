/*
 * Lists the user's conversations from ConversationDao in a ListView through PrivateRecordAdapter.
 * onStart registers a receiver and loads the list, and onResume first inserts a default secretary
 * conversation if none exists, then loads it again. A "conversionsRefresh" broadcast reloads it as
 * well. A tap opens either PeopleDetailInfoActivity for invite records or ChatActivity, and marks
 * an unread record as read. A long press shows a one-item context menu that deletes the
 * conversation and its cached messages. The conversations field is shared by all these paths, and
 * list positions index straight into it.
 */
package com.selvoto.android.activity.helpeachotherinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.selvoto.android.R;
import com.selvoto.android.activity.strangerhelp.PeopleDetailInfoActivity;
import com.selvoto.android.adapter.PrivateRecordAdapter;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.BaseUiAuth;
import com.selvoto.android.chat.ChatActivity;
import com.selvoto.android.database.CacheTable;
import com.selvoto.android.database.ConversationDao;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.model.ConversationRecord;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.util.DateUtils;
import com.selvoto.android.util.ImageLoader;
import com.selvoto.android.util.StringUtil;
import com.selvoto.android.util.TitleBarHelper;
import com.selvoto.android.util.TitleBarViews;

import java.util.Date;
import java.util.List;

public class RecordConversationActivity extends BaseUiAuth implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	/**
	 * Message cache; onContextItemSelected uses it to delete the messages of a removed
	 * conversation.
	 */
	private CacheTable chatRecordDao;
	
	//动态listview
	private ListView listView;
	//动态适配器
	PrivateRecordAdapter adapter;
	//动态列表临时片段存放集合
	List<ConversationRecord> conversations;
	/**
	 * Set in onCreate. It stays null if requireCustomer throws, and then Long.parseLong(popId) in
	 * onItemClick throws and the click does nothing.
	 */
	private String popId = null;
	//根据popId获取本地动态集合缓存
	ConversationDao conversationDao;
	
	private ImageLoader avatarLoader;
	/**
	 * Latest values reported by onScroll.
	 */
	private int firstVisibleItem;
	private int visibleItemCount;
	
	/**
	 * yourPopId of the default secretary conversation, both for the existence check in onResume
	 * and for the inserted record.
	 */
	private final String secretaryPopId = "2";
	private final int defaultType = 0;

	public RecordConversationActivity() {
		super();
	}
	/**
	 * Written by onCreateContextMenu and read by onContextItemSelected, so the menu must be built
	 * before its item is chosen.
	 */
	private int selectedPosition = 0;

	@Override
	public final void onTaskError(int requestId) {
		super.onTaskError(requestId);
	}

	@Override
	public final void onBroadcast(Context context, Intent intent) {
		super.onBroadcast(context, intent);
		//收到会话刷新广播时重新加载列表
		if ("conversionsRefresh".equals(intent.getAction())) {
			// Reload from the database and hand the new list to the existing adapter.
			conversations = conversationDao.listRecords();
			adapter.setRecords(conversations);
			// After a reload, listeners of this action are told to update.
			sendBroadcast(new Intent("HELPEACHOTHER_MSG_TAG_GROUP"));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Id 0 is the only menu item added in onCreateContextMenu.
		case 0:
	           {
	            	String messageId; 
	        		final String yourPopId; 
					try {
						// The partner's popId is the key for both the conversation record and its
						// cached messages.
						messageId = conversations.get(selectedPosition).getYourPopId();
						yourPopId = messageId;
						conversationDao.deleteRecord(messageId);
						// Removing the in-memory entry at the same position keeps list positions
						// aligned with the database after the delete.
						conversations.remove(selectedPosition);
						adapter.notifyDataSetChanged();
						// Deletes the messages between the partner and the logged-in user. Any
						// exception in this block is printed and the remaining steps are skipped.
						chatRecordDao.deleteMessages(yourPopId, popId);
					} catch (Exception e) {
						e.printStackTrace();
					}
            	}
			break;
		}

		// Every item, handled or not, is also passed to the superclass.
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_conversation_listview);
		
		final TitleBarViews titleBarViews = TitleBarHelper.createTitleBar(3, this, "", null, "");
		titleBarViews.leftBtn.setOnClickListener(new FinishClickListener2(this));
		
		try {
			// On ForceExitException popId stays null.
			popId = BaseApp.requireCustomer().getPopId().toString();
		} catch (ForceExitException e) {
			e.printStackTrace();
		}
		
		// 获得头像加载器
		avatarLoader = new ImageLoader(this);
		// 获得更新缓存表是否读的数据库操作者对象
		conversationDao = BaseApp.getInstance().getServiceManager().getMessageTable();
		//消息
		chatRecordDao = BaseApp.getInstance().getServiceManager().getCacheTable();
		// 动态ListView
		listView = (ListView) findViewById(R.id.help_each_other_listview);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		// 注册长按菜单，以便处理长按选择
		registerForContextMenu(listView);
		
	}
	@Override
	public void onCreateContextMenu(android.view.ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The cast holds because the menu is registered on a ListView, which supplies
		// AdapterContextMenuInfo.
		AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		selectedPosition = adapterMenuInfo.position;
		String nickName = conversations.get(selectedPosition).getNickName();
		// A null nickname gives an empty header title instead of passing null.
		if(nickName == null){
			nickName="";
		}
		menu.setHeaderTitle(nickName);
		// Single entry with id 0, matching case 0 in onContextItemSelected.
		menu.add(Menu.NONE, 0, Menu.NONE, "");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			Bundle bundle = new Bundle();
			//将Dynamic对应的数据检出并组装为ConsumerUseraccount
			ConversationRecord conversationRecord = conversations.get(position);
			ConsumerUseraccount _userInfo = new ConsumerUseraccount();
			// A non-numeric yourPopId throws here. The catch at the end of this method swallows
			// it, so nothing opens.
			_userInfo.setPopId(Long.parseLong(conversationRecord.getYourPopId()));
			_userInfo.setFheadPicUrl(conversationRecord.getHeadPhotoUrl());
			_userInfo.setNickName(conversationRecord.getNickName());
			// Invite records (isInviteMsg 1) open the profile screen with both IDs and the invite
			// details. All others open the chat with the ConsumerUseraccount built above.
			if(conversationRecord.getIsInviteMsg() == 1){
				Bundle bundle2 = new Bundle();
				bundle2.putLong("popId", Long.parseLong(popId));
				bundle2.putLong("oppPopId", Long.parseLong(conversationRecord.getYourPopId()));
				if(!StringUtil.isEmpty(conversationRecord.getInviteId())){
					// Added only when inviteId is non-empty; a non-numeric value throws before the
					// screen opens.
					Integer inviteId = Integer.valueOf(conversationRecord.getInviteId());
					bundle2.putInt("inviteId", inviteId);
				}
				bundle2.putString("inviteType", conversationRecord.getInviteType());
				openActivityWithBundle(PeopleDetailInfoActivity.class, bundle2);
			}else{
				//开启聊天界面
				bundle.putSerializable("friendInfo", _userInfo);
				openActivityWithBundle(ChatActivity.class, bundle);
			}
			// A value of 1 marks an unread conversation. Other values leave the record and the row
			// unchanged.
			int unReadMessageCount = conversationRecord.getHasNewMsg(); 
			if (unReadMessageCount == 1) {
				//修改本地数据库消息为已读
				conversationRecord.setHasNewMsg(0);
				// Persists the cleared flag; the row's indicator is then hidden directly in the
				// tapped view, without reloading the list.
				conversationDao.updateRecord(null,conversationRecord);
				//更新ui未读标识
				ImageView newMsg = (ImageView)view.findViewById(R.id.message_count_tv);
				newMsg.setVisibility(View.GONE);
				//发送广播更新
				sendBroadcast(new Intent("HELPEACHOTHER_MSG_TAG_GROUP"));
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			//如果本地没有小秘书会话则添加
			if(!(conversationDao.hasRecord(null, secretaryPopId))){
				//添加一条默认的小秘书会话
				ConversationRecord conversationRecord = new ConversationRecord();

				conversationRecord.setMyPopId(popId);
				conversationRecord.setNickName("");
				conversationRecord.setPersonality("亲，我是缘助圈小秘书，为您服务哦");
				conversationRecord.setYourPopId(secretaryPopId);
				// The current time is stored as the receive time, so the secretary record appears
				// as just received.
				conversationRecord.setReciverMessageTime(DateUtils.formatDateTime(new Date()));
				conversationDao.insertRecord(null,conversationRecord);
			}
			// onStart has already loaded the list; loading again here includes a record inserted
			// just above. Any exception leaves the previous adapter in place.
			conversations = conversationDao.listRecords();
			adapter = new PrivateRecordAdapter(this,conversations);
			listView.setAdapter(adapter);
		} catch (Exception e) {
			
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		try{
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				view.getFirstVisiblePosition();
			}
		}catch(Exception e){
		}
	}

	//接收全局广播数据并实现
		BroadcastReceiver refreshReceiver = new MessageReceiver(this);
		@Override
		public void onUiMessage(String message) {
			super.onUiMessage(message);
		}
	@Override
	public void onStart() {
		super.onStart();
		// Only broadcasts with action "com.selvoto" reach refreshReceiver.
		IntentFilter filter = new IntentFilter("com.selvoto");
		// Registered in onStart and unregistered in onStop, so the receiver is active only while
		// the activity is visible.
		registerAppReceiver(refreshReceiver, filter);
		try {
			// A new adapter is built on every start from the database list.
			conversations = conversationDao.listRecords();
			adapter = new PrivateRecordAdapter(this,conversations);
			listView.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		unregisterReceiver(refreshReceiver);
	}
}
