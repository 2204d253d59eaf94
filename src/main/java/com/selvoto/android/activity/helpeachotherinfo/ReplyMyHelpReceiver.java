/*
 * Reloads a RecordMyHelpActivity's help list from its cache when a broadcast's "message" JSON
 * carries the scene opt.thxMe or reply.myHelp. The field and the adapter are updated together.
 */
package com.selvoto.android.activity.helpeachotherinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvoto.android.model.OFMsgBody;
import com.selvoto.android.util.JsonUtil;
import com.selvoto.android.util.StringUtil;

import java.util.List;

final class ReplyMyHelpReceiver extends BroadcastReceiver {
	final RecordMyHelpActivity activity;

	ReplyMyHelpReceiver(RecordMyHelpActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		try {
			String messageJson = intent.getStringExtra("message");
			// Empty or missing messages are ignored without parsing. Any parse error is printed
			// and dropped.
			if(!StringUtil.isEmpty(messageJson)) {
				String scene = JsonUtil.fromJson3(messageJson, OFMsgBody.class).getScene();
				if("opt.thxMe".equals(scene) || "reply.myHelp".equals(scene)) {
					List cachedHelps = this.activity.loadCachedHelps();
					// An empty or failed cache read keeps the list already shown rather than
					// clearing it.
					if(cachedHelps != null && cachedHelps.size() > 0) {
						this.activity.helpList = cachedHelps;
						this.activity.adapter.setItems(this.activity.helpList);
					}
				}
			}

			return;
		}
		catch(Exception e) {
			e.printStackTrace();
			return;
		}
	}
}
