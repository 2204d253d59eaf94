/*
 * Gson TypeToken capturing the generic type List<ConsumerUseraccount> for JSON deserialization,
 * with a reference to its ChoiceDirectionPoprelationPeopleActivity.
 */
package com.selvoto.android.activity.strangerhelp;

import com.google.gson.reflect.TypeToken;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;

import java.util.List;

final class ChoicePoprelationTypeToken extends TypeToken<List<ConsumerUseraccount>> {

	final ChoiceDirectionPoprelationPeopleActivity activity;

	ChoicePoprelationTypeToken(ChoiceDirectionPoprelationPeopleActivity choicedirectionpoprelationpeopleactivity) {
		activity = choicedirectionpoprelationpeopleactivity;
	}
}
