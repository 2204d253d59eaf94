/*
 * Reloads a HelpEachOtherMainActivity's conversation list when a broadcast with the action
 * "conversionsRefresh" arrives; any other action does nothing.
 */
package com.selvoto.android.activity.helpeachotherinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ConversionsRefreshReceiver extends BroadcastReceiver {
	final HelpEachOtherMainActivity activity;

	ConversionsRefreshReceiver(HelpEachOtherMainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if("conversionsRefresh".equals(intent.getAction())) {
			// The fresh list is stored on the activity and then given to the adapter, so both hold
			// the same list.
			this.activity.conversations = this.activity.conversationDao.listRecords();
			this.activity.adapter.setRecords(this.activity.conversations);
			return;
		}

		return;
	}
}
