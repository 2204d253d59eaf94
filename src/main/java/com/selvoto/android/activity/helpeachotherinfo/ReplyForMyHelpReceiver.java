/*
 * Tells a RecordMyForHelpActivity to refresh its list when a broadcast's "message" JSON carries
 * the scene reply.forMyHelp.
 */
package com.selvoto.android.activity.helpeachotherinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvoto.android.model.OFMsgBody;
import com.selvoto.android.util.JsonUtil;
import com.selvoto.android.util.StringUtil;

final class ReplyForMyHelpReceiver extends BroadcastReceiver {
	final RecordMyForHelpActivity activity;

	ReplyForMyHelpReceiver(RecordMyForHelpActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		try {
			String messageJson = intent.getStringExtra("message");
			// Empty messages are skipped before parsing. Other scenes leave the list unchanged,
			// and parse errors are only printed.
			if(!StringUtil.isEmpty(messageJson) && "reply.forMyHelp".equals(JsonUtil.fromJson3(messageJson, OFMsgBody.class).getScene())) {
				this.activity.refreshList();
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
