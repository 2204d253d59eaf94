/*
 * Gson TypeToken capturing the generic type List<ConsumerUseraccount>, holding a reference to its
 * WeeklyRankingListActivity.
 */
package com.selvoto.android.activity.strangerhelp;

import com.google.gson.reflect.TypeToken;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;

import java.util.List;

final class WeeklyRankingTypeToken extends TypeToken<List<ConsumerUseraccount>> {

	final WeeklyRankingListActivity activity;

	WeeklyRankingTypeToken(WeeklyRankingListActivity weeklyrankinglistactivity) {
		activity = weeklyrankinglistactivity;
	}
}
