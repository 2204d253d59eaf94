/*
 * Opens the detail screen of a user clicked in the activity's secondPlaceList.
 */
package com.selvoto.android.activity.strangerhelp;

import android.view.View;
import android.widget.AdapterView;

import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;

final class WeeklyRankingAltListItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final WeeklyRankingListActivity activity;

	WeeklyRankingAltListItemClickListener(WeeklyRankingListActivity weeklyrankinglistactivity) {
		activity = weeklyrankinglistactivity;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		ConsumerUseraccount mUserAccount = activity.secondPlaceList.get(i);
		// The click position indexes secondPlaceList. Only the shared placeholderUser instance is
		// skipped, since != compares identity; any other user's popId opens the detail screen.
		if (mUserAccount != activity.placeholderUser)
			WeeklyRankingListActivity.openPeopleDetail(activity, mUserAccount.getPopId());
	}
}
