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
	 * Reloads communities, categories and direct helps on any broadcast; the intent's contents are
	 * not read.
	 */
	public final void onReceive(final Context context, final Intent intent) {
		activity.loadCmyList();
		activity.loadCategoryList();
		// The adapter may not exist yet, so rebinding is skipped until it does.
		if (activity.helpAdapter != null) {
			activity.helpAdapter.setData(activity.helpStore.getItems());
			activity.helpAdapter.notifyDataSetChanged();
		}
		activity.loadDirectHelps();
	}
}
