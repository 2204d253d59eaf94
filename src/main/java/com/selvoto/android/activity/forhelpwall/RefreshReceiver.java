package com.selvoto.android.activity.forhelpwall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RefreshReceiver extends BroadcastReceiver {

    final ForHelpWallActivity activity;

	RefreshReceiver(final ForHelpWallActivity activity) {
		this.activity = activity;
	}

	/**
	 * Reloads communities, the unread direct help ids and, on "@me", direct helps on any broadcast; the
	 * intent's contents are not read. (Categories are a fixed list, there is nothing to reload.)
	 */
	public final void onReceive(final Context context, final Intent intent) {
		activity.loadCmyList();
		// The adapter may not exist yet, so rebinding is skipped until it does.
		if (activity.helpInfoAdapter != null) {
			activity.helpInfoAdapter.setUnreadIds(activity.helpStore.getNewSendModeIds());
			activity.helpInfoAdapter.notifyDataSetChanged();
		}
		// Replies are read as the shown tab's list, so "@me" reloads only while it is shown.
		if (activity.currentTab == ForHelpSendType.directionForHelpType) {
			activity.loadMyHelpsData();
		}
	}
}
