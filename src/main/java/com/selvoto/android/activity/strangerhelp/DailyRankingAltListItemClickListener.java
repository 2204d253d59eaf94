/*
 * Opens the detail screen of a user clicked in the activity's secondRankList.
 */
package com.selvoto.android.activity.strangerhelp;

import android.view.View;
import android.widget.AdapterView;

import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;

final class DailyRankingAltListItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final DailyRankingListActivity activity;

	DailyRankingAltListItemClickListener(DailyRankingListActivity dailyrankinglistactivity) {
		activity = dailyrankinglistactivity;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		ConsumerUseraccount mUserAccount = activity.secondRankList.get(i);
		// The click position indexes secondRankList directly. The identity check skips the
		// activity's placeholderUser entry, so clicking a filler row does nothing.
		if (mUserAccount != activity.placeholderUser)
			DailyRankingListActivity.openPeopleDetail(activity, mUserAccount.getPopId());
	}
}
