/*
 * Guards a tab toggle behind login. On any checked-state change it fetches the customer and, if
 * there is none or its popId is null or 0, starts LoginActivity and forces tab1 on and tab2 off.
 */
package com.selvoto.android.activity.forhelpwall;

import android.widget.CompoundButton;

import com.selvoto.android.activity.LoginActivity;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.model.Customer;

final class LoginCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ForHelpWallActivity activity;

	LoginCheckListener(final ForHelpWallActivity activity) {
		this.activity = activity;
	}

	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		Customer customer = null;
		try {
			// A ForceExitException is logged and leaves customer null, which the check below
			// treats as logged out.
			customer = BaseApp.requireCustomer();
		} catch (final ForceExitException e) {
			// 用户信息加载异常
			e.printStackTrace();
		}
		if (customer == null || customer.getPopId() == null || customer.getPopId() == 0) {
			LoginActivity.start(activity);
			activity.tab1.setChecked(true);
			activity.tab2.setChecked(false);
		}
	}
}
