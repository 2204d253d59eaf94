/*
 * Gson TypeToken capturing List<ConsumerUseraccount> for deserializing JSON into that generic
 * type, holding its ChoiceDirectionStrangerPeopleActivity.
 */
package com.selvoto.android.activity.strangerhelp;

import com.google.gson.reflect.TypeToken;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;

import java.util.List;

final class ChoiceStrangerUsersTypeToken extends
		TypeToken<List<ConsumerUseraccount>> {
	ChoiceStrangerUsersTypeToken(
			ChoiceDirectionStrangerPeopleActivity choicedirectionstrangerpeopleactivity) {
		activity = choicedirectionstrangerpeopleactivity;
	}

	final ChoiceDirectionStrangerPeopleActivity activity;
}
