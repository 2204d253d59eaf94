/*
 * Gson TypeToken capturing List<ConsumerUseraccount>, holding a reference to its
 * DailyRankingListActivity.
 */
package com.selvoto.android.activity.strangerhelp;

import com.google.gson.reflect.TypeToken;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;

import java.util.List;

final class DailyRankingTypeToken extends TypeToken<List<ConsumerUseraccount>> {

	final DailyRankingListActivity activity;

	DailyRankingTypeToken(DailyRankingListActivity dailyrankinglistactivity) {
		activity = dailyrankinglistactivity;
	}
}
