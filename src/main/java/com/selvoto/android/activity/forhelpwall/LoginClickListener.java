/*
 * Sends a tap to login when nobody is logged in: a null current customer, or a popId that is null
 * or 0, starts LoginActivity; otherwise the click does nothing.
 */
package com.selvoto.android.activity.forhelpwall;

import android.view.View;

import com.selvoto.android.activity.LoginActivity;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.model.Customer;

final class LoginClickListener implements View.OnClickListener {

    final ForHelpWallActivity activity;

	LoginClickListener(final ForHelpWallActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View view) {
		final Customer customer = BaseApp.getCurrentCustomer();
		if (customer == null || customer.getPopId() == null || customer.getPopId() == 0) {
			LoginActivity.start(activity);
		}
	}
}
