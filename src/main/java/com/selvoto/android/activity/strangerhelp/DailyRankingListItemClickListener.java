/*
 * Opens the detail screen of a user clicked in the activity's firstRankList.
 */
package com.selvoto.android.activity.strangerhelp;

import android.view.View;
import android.widget.AdapterView;

import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;

final class DailyRankingListItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final DailyRankingListActivity activity;

	DailyRankingListItemClickListener(DailyRankingListActivity dailyrankinglistactivity) {
		activity = dailyrankinglistactivity;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		ConsumerUseraccount mUserAccount = activity.firstRankList.get(i);
		// The click position indexes firstRankList. Comparing with != against the shared
		// placeholderUser instance means only that filler object is skipped, even if another entry
		// looks equal.
		if (mUserAccount != activity.placeholderUser)
			DailyRankingListActivity.openPeopleDetail(activity, mUserAccount.getPopId());
	}
}
