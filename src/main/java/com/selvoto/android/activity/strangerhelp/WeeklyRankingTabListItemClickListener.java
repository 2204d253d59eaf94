/*
 * Opens the detail screen of a user clicked in the activity's otherList.
 */
package com.selvoto.android.activity.strangerhelp;

import android.view.View;
import android.widget.AdapterView;

import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;

final class WeeklyRankingTabListItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final WeeklyRankingListActivity activity;

	WeeklyRankingTabListItemClickListener(WeeklyRankingListActivity weeklyrankinglistactivity) {
		activity = weeklyrankinglistactivity;
	}

	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		ConsumerUseraccount mUserAccount = activity.otherList.get(i);
		// The click position indexes otherList directly. The placeholderUser identity check keeps
		// filler rows from calling openPeopleDetail.
		if (mUserAccount != activity.placeholderUser)
			WeeklyRankingListActivity.openPeopleDetail(activity, mUserAccount.getPopId());
	}
}
