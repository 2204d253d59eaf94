/*
 * Gson type token for List<ConsumerUseraccount>; onResume uses its type to decode the cached
 * friend rows after they are joined into one JSON array.
 */
package com.selvoto.android.activity.poprelation;

import com.google.gson.reflect.TypeToken;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;

import java.util.List;

final class RelationListTypeToken extends TypeToken<List<ConsumerUseraccount>> {
    final PoprelationActivity activity;

    RelationListTypeToken(PoprelationActivity activity) {
        this.activity = activity;
    }
}
