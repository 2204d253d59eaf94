/*
 * Refreshes a RecordConversationActivity's conversation list when a broadcast arrives whose
 * "message" extra is a JSON body with a scene outside three help scenes.
 */
package com.selvoto.android.activity.helpeachotherinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvoto.android.model.OFMsgBody;
import com.selvoto.android.util.JsonUtil;

final class MessageReceiver extends BroadcastReceiver {
	final RecordConversationActivity activity;

	MessageReceiver(RecordConversationActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		try {
			String scene = JsonUtil.fromJson3(intent.getStringExtra("message"), OFMsgBody.class).getScene();
			// Scenes help.toMe, reply.forMyHelp and opt.thxMe leave the list unchanged. A parse
			// failure, including a missing body, is printed and ignored.
			if(!"help.toMe".equals(scene) && !"reply.forMyHelp".equals(scene) && !"opt.thxMe".equals(scene)) {
				this.activity.conversations = this.activity.conversationDao.listRecords();
				this.activity.adapter.setRecords(this.activity.conversations);
				return;
			}

			return;
		}
		catch(Exception e) {
			e.printStackTrace();
			return;
		}
	}
}
