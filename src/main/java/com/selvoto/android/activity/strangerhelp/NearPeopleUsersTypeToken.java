/*
 * Gson TypeToken capturing List<ConsumerUseraccount>, holding its NearPeopleActivity.
 */
package com.selvoto.android.activity.strangerhelp;

import com.google.gson.reflect.TypeToken;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;

import java.util.List;

final class NearPeopleUsersTypeToken extends
		TypeToken<List<ConsumerUseraccount>> {
	NearPeopleUsersTypeToken(
			NearPeopleActivity nearpeopleactivity) {
		activity = nearpeopleactivity;
	}

	final NearPeopleActivity activity;
}
