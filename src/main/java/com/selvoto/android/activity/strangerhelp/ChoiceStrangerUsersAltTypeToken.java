/*
 * Gson TypeToken for List<ConsumerUseraccount> that also keeps a reference to its
 * ChoiceDirectionStrangerPeopleActivity.
 */
package com.selvoto.android.activity.strangerhelp;

import com.google.gson.reflect.TypeToken;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;

import java.util.List;

final class ChoiceStrangerUsersAltTypeToken extends
		TypeToken<List<ConsumerUseraccount>> {
	ChoiceStrangerUsersAltTypeToken(
			ChoiceDirectionStrangerPeopleActivity choicedirectionstrangerpeopleactivity) {
		activity = choicedirectionstrangerpeopleactivity;
	}

	final ChoiceDirectionStrangerPeopleActivity activity;
}
