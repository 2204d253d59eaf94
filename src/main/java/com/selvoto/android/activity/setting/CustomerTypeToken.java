/*
 * Gson TypeToken subclass whose type argument is Customer, so the Customer type can be read at
 * runtime for Gson deserialization.
 */
package com.selvoto.android.activity.setting;

import com.google.gson.reflect.TypeToken;
import com.selvoto.android.model.Customer;

final class CustomerTypeToken extends TypeToken<Customer>
{
    final SettingPersonalBaseInfoActivity activity;

    CustomerTypeToken(SettingPersonalBaseInfoActivity val)
    {
        activity = val;
    }
}
