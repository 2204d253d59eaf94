package com.selvoto.android.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.selvoto.android.base.BaseApp;
import com.selvoto.android.base.ServerMode;
import com.selvoto.android.model.OFMsgBody;
import com.selvoto.android.util.JsonUtil;

/**
 * 处理来自于服务端的通知
 **/
public class NoticeReceiver extends AbsMyBroadcastReceiver {
	BaseApp app;

	public NoticeReceiver(BaseApp app) {
		this.app = app;
	}

	public final void register() {
		// Matches the action "com.selvoto" exactly.
		BaseApp.registerAppReceiver(this.app, this, new IntentFilter("com.selvoto"));
	}

	public final void unregister() {
		this.app.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String body = intent.getStringExtra("message");

		// Intents without a "message" extra are ignored.
		if (body == null) {
			return;
		}

		try {
			// Bodies that fail to parse are dropped silently by the empty catch.
			OFMsgBody msgBody = JsonUtil.fromJson3(body, OFMsgBody.class);
			String scene = msgBody.getScene();
			// These scenes change the relations: they re-register "ryq_friends_list" in REMOTE mode
			// and tell a relation list on screen to reload; other scenes do nothing.
			if ("opt.thxMe".equals(scene)
					|| "stranger.agreeInivte".equals(scene)
					|| "relative.delete".equals(scene)) {
				app.registerComponent("ryq_friends_list", ServerMode.REMOTE);
				app.sendBroadcast(new Intent("poprelation.refresh"));
			}

		} catch (Exception e) {

		}
	}
}
