/*
 * Adds a logged-in customer to the base screen. onCreate and onResume call loadCustomer, which
 * fills the static currentCustomer from the app, or else from LoginStore. When neither has a
 * customer, loadCustomer starts LoginActivity and throws ForceExitException. The customer, the
 * LoginStore and the core service are static, so all such screens share them. onDestroy unbinds
 * serviceConnection whenever a core service is set.
 */
package com.selvoto.android.base;

import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.selvoto.android.activity.LoginActivity;
import com.selvoto.android.database.LoginStore;
import com.selvoto.android.error.ForceExitException;
import com.selvoto.android.model.Customer;
import com.selvoto.android.service.CoreService;

public class BaseUiAuth extends BaseUi {
	/**
	 * Shared by every screen. resetCustomer clears it so that the next loadCustomer looks the
	 * customer up again.
	 */
	static Customer currentCustomer;
	protected static CoreService coreService;
	private static LoginStore authManager;

	/**
	 * 重置用户信息
	 */
	public static void resetCustomer() {
		currentCustomer = null;
	}

	@Override
	public void onUiMessage(String str) {
		// ignore
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any failure here, including ForceExitException when no customer exists, is ignored so
		// that onCreate still completes.
		try {
			authManager = new LoginStore(this);
			currentCustomer = loadCustomer();
		} catch (Exception e) {
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (coreService != null) {
			try {
				unbindService(serviceConnection);
			} catch (IllegalArgumentException e) {
				// this screen's connection was never bound
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			currentCustomer = loadCustomer();
		} catch (ForceExitException e) {

		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Looks up the customer in order: the cached field, then BaseApp.requireCustomer, then the
	 * stored login. A customer found in the store is also given to the app. Exceptions from these
	 * lookups are ignored, so a failed lookup ends in the login redirect below.
	 */
	public final Customer loadCustomer() throws ForceExitException {
		try {
			if (currentCustomer == null) {
				BaseApp tmp = (BaseApp) getApplicationContext();
				currentCustomer = BaseApp.requireCustomer();

				if (currentCustomer == null) {
					currentCustomer = BaseUiAuth.authManager.loadCustomer();
					if (currentCustomer != null) {
						tmp.setCustomer(currentCustomer);
					}
				}

			}
		} catch (Exception e) {
		}

		// With no customer, onStop is called directly and the login screen is started. The caller
		// then gets ForceExitException and should stop its own work.
		if (currentCustomer == null) {
			onStop();
			LoginActivity.start(this);
			throw new ForceExitException();
		} else {
			return currentCustomer;
		}
	}

	private ServiceConnection serviceConnection = new CoreServiceConnection(this);

}
