/*
 * Guards a tab toggle behind login. On any checked-state change it requires a customer with a
 * nonzero popId; otherwise it starts LoginActivity and resets tab1 on and tab2 off.
 */
package com.selvoto.android.activity.forhelpwall;

import android.widget.CompoundButton;

import com.selvoto.android.activity.LoginActivity;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.model.Customer;

final class SilentLoginCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ForHelpWallActivity activity;

	SilentLoginCheckListener(final ForHelpWallActivity activity) {
		this.activity = activity;
	}

	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		Customer customer = null;
		try {
			// A ForceExitException is dropped without logging and leaves customer null, so the
			// branch below runs.
			customer = BaseApp.requireCustomer();
		} catch (final ForceExitException e) {
			// 用户信息加载异常
		}
		if (customer == null || customer.getPopId() == null || customer.getPopId() == 0) {
			LoginActivity.start(activity);
			activity.tab1.setChecked(true);
			activity.tab2.setChecked(false);
		}
	}
}
