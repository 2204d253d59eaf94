/*
 * Gson type token for List<ConsumerUseraccount>; onDataReceived uses its type to decode the
 * server's friend_list value.
 */
package com.selvoto.android.activity.poprelation;

import com.google.gson.reflect.TypeToken;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;

import java.util.List;

final class FriendListTypeToken extends TypeToken<List<ConsumerUseraccount>> {
    final PoprelationActivity activity;

    FriendListTypeToken(PoprelationActivity activity) {
        this.activity = activity;
    }
}
