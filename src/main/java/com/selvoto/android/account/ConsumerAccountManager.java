/*
 * Deletes, saves and looks up single ConsumerUseraccount relations through the
 * ConsumerAccountStore taken from the DatabaseManager. Each call is keyed by the current
 * customer's pop id together with the given account or pop.
 */
package com.selvoto.android.account;

import android.app.Activity;

import com.google.gson.Gson;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.database.ConsumerAccountStore;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.service.DatabaseManager;

public final class ConsumerAccountManager {
	private ConsumerAccountStore accountStore;
	private Gson gson;
	private Activity activity;
	
	public ConsumerAccountManager(Activity activity) {
		this.activity = activity;
        BaseApp app = BaseApp.getInstance();
        DatabaseManager serviceManager = app.getServiceManager();
		accountStore = serviceManager.getNoticeTable();
		gson = new Gson();
	}
	
	public final void deleteAccount(long myPop) {
		// This method and the two below do not check getCurrentCustomer's result. A missing
		// customer or pop id therefore raises NullPointerException, so they must run only while a
		// customer is logged in.
		Customer customer = BaseApp.getCurrentCustomer();
		accountStore.deleteRelation(customer.getPopId().longValue(), myPop);
	}
	
	public final void saveAccount(ConsumerUseraccount account) {
		Customer cst = BaseApp.getCurrentCustomer();
		accountStore.updateRelation(cst.getPopId().longValue(), account);
	}
	
	public final ConsumerUseraccount getAccount(long pop) {
		Customer cst = BaseApp.getCurrentCustomer();
		ConsumerUseraccount account = accountStore.getRelation(cst.getPopId().longValue(), pop);
		return account;
	}
}
