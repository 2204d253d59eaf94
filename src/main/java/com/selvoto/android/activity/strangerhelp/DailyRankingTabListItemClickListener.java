/*
 * Opens the detail screen of a user clicked in the activity's restRankList.
 */
package com.selvoto.android.activity.strangerhelp;

import android.view.View;
import android.widget.AdapterView;

import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;

final class DailyRankingTabListItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final DailyRankingListActivity activity;

	DailyRankingTabListItemClickListener(DailyRankingListActivity dailyrankinglistactivity) {
		activity = dailyrankinglistactivity;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		ConsumerUseraccount mUserAccount = activity.restRankList.get(i);
		// Rows holding the shared placeholderUser instance are ignored; any real user's popId goes
		// to the static openPeopleDetail.
		if (mUserAccount != activity.placeholderUser)
			DailyRankingListActivity.openPeopleDetail(activity, mUserAccount.getPopId());
	}
}
