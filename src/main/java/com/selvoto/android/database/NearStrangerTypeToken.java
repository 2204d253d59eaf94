/*
 * Gson TypeToken for ConsumerUseraccount, used by AccountListStore.listStrangers to deserialize
 * rows; it keeps the creating store in owner.
 */
package com.selvoto.android.database;

import com.google.gson.reflect.TypeToken;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;

final class NearStrangerTypeToken extends TypeToken<ConsumerUseraccount>
{
    final AccountListStore owner;

    NearStrangerTypeToken(AccountListStore store)
    {
        owner = store;
    }
}
