/*
 * Opens the detail screen of a user clicked in the activity's firstPlaceList.
 */
package com.selvoto.android.activity.strangerhelp;

import android.view.View;
import android.widget.AdapterView;

import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;

final class WeeklyRankingListItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final WeeklyRankingListActivity activity;

	WeeklyRankingListItemClickListener(WeeklyRankingListActivity weeklyrankinglistactivity) {
		activity = weeklyrankinglistactivity;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		ConsumerUseraccount mUserAccount = activity.firstPlaceList.get(i);
		// Filler rows hold the activity's single placeholderUser object; comparing identity lets
		// them absorb clicks without opening a detail screen.
		if (mUserAccount != activity.placeholderUser)
			WeeklyRankingListActivity.openPeopleDetail(activity, mUserAccount.getPopId());
	}
}
