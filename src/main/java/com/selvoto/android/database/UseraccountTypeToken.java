/*
 * Gson TypeToken for ConsumerUseraccount, used by AccountListStore.findStrangerByIds to
 * deserialize a row; it keeps the creating store.
 */
package com.selvoto.android.database;

import com.google.gson.reflect.TypeToken;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;

final class UseraccountTypeToken extends TypeToken<ConsumerUseraccount>
{
    final AccountListStore owner;

    UseraccountTypeToken(AccountListStore store)
    {
        owner = store;
    }
}
