/*
 * Adds two rows above the inherited conversation list and keeps their unread markers current.
 * refreshTags reads the new-message counts of the user and tag tables, then asks the hosting
 * SelvotoActivity to recount its tab badge. It runs on every resume and on each
 * "HELPEACHOTHER_MSG_TAG_GROUP" broadcast. Both receivers are registered in onCreate after the
 * rows exist and unregistered in onDestroy before super.
 */
package com.selvoto.android.activity.helpeachotherinfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.selvoto.android.R;
import com.selvoto.android.activity.SelvotoActivity;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.util.TitleBarHelper;

/**
 * 互助记录: the records tab of the main screen. Two rows open my help requests and my help, each
 * marked while it holds unread replies; below them is the conversation list of
 * RecordConversationActivity.
 */
public class HelpEachOtherMainActivity extends RecordConversationActivity {

	//我的求助
	private HelpItemHolder myForHelpItem;
	//我的帮助
	private HelpItemHolder myHelpItem;
	//会话刷新，标签页在后台时也接收
	BroadcastReceiver conversionsReceiver = new ConversionsRefreshReceiver(this);
	//未读标识刷新
	BroadcastReceiver tagReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshTags();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 标签页没有返回按钮
		TitleBarHelper.createTitleBar(3, this, null, null, "互助记录");

		// The row area is made visible explicitly in onCreate.
		findViewById(R.id.helpeachother_items).setVisibility(View.VISIBLE);
		View myForHelpView = findViewById(R.id.helpeachother_myforhelp_item);
		myForHelpItem = new HelpItemHolder(myForHelpView);
		myForHelpItem.setIconResource(R.drawable.list_icon_helpme);
		myForHelpItem.setName("我的求助");
		myForHelpView.setOnClickListener(new OpenRecordMyForHelpListener(this));

		View myHelpView = findViewById(R.id.helpeachother_myhelp_item);
		myHelpItem = new HelpItemHolder(myHelpView);
		myHelpItem.setIconResource(R.drawable.list_icon_myhelp);
		myHelpItem.setName("我的帮助");
		myHelpView.setOnClickListener(new OpenRecordMyHelpListener(this));

		// Registration comes after both holders are built, because a tag broadcast calls
		// refreshTags, which uses them.
		registerAppReceiver(conversionsReceiver, new IntentFilter("conversionsRefresh"));
		registerAppReceiver(tagReceiver, new IntentFilter("HELPEACHOTHER_MSG_TAG_GROUP"));
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshTags();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(conversionsReceiver);
		unregisterReceiver(tagReceiver);
		super.onDestroy();
	}

	/**
	 * 根据本地未读数显示或隐藏两行的标识，并刷新主界面标签上的数字
	 */
	final void refreshTags() {
		try {
			// The user table's count drives the "my help requests" marker and the tag table's
			// count drives the "my help" marker. These are two of the three counts SelvotoActivity
			// sums for its badge.
			if (BaseApp.getInstance().getServiceManager().getUserTable().countNewMessages() > 0) {
				myForHelpItem.showTag();
			} else {
				myForHelpItem.hideTag();
			}
			if (BaseApp.getInstance().getServiceManager().getTagTable().countNewMessages() > 0) {
				myHelpItem.showTag();
			} else {
				myHelpItem.hideTag();
			}
		} catch (Exception e) {
			// If a query throws, the markers keep their previous state, and the parent badge is
			// still refreshed below.
			e.printStackTrace();
		}
		Activity parent = getParent();
		// The badge is refreshed only when this screen is embedded as a tab of SelvotoActivity.
		if (parent instanceof SelvotoActivity) {
			((SelvotoActivity) parent).refreshMessageBadges();
		}
	}
}
