/*
 * Gson type token for List<ConsumerUseraccount>, which keeps the full generic type for JSON
 * parsing where erasure would drop it. It holds the add-friend screen that creates it.
 */
package com.selvoto.android.activity.poprelation;

import com.google.gson.reflect.TypeToken;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;

import java.util.List;

final class ConsumerListTypeToken extends TypeToken<List<ConsumerUseraccount>> {
    final AddPoprelationFriendActivity activity;

    ConsumerListTypeToken(AddPoprelationFriendActivity activity) {
        this.activity = activity;
    }
}
