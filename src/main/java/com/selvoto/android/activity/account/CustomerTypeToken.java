/*
 * Captures the Customer type for Gson deserialization through the subclassed TypeToken pattern,
 * and keeps the registration activity it was created with.
 */
package com.selvoto.android.activity.account;

import com.google.gson.reflect.TypeToken;
import com.selvoto.android.model.Customer;

final class CustomerTypeToken extends TypeToken<Customer> {
	final RegisterReplenishActivity activity;

	CustomerTypeToken(RegisterReplenishActivity activity) {
		this.activity = activity;
	}
}
