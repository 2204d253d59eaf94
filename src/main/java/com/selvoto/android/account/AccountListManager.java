/*
 * Reads and writes ConsumerUseraccount records through the AccountListStore taken once from the
 * app's DatabaseManager. Lookups use the current customer's pop id, while clearing and saving use
 * the pop value the caller passes in.
 */
package com.selvoto.android.account;

import android.app.Activity;

import com.selvoto.android.base.BaseApp;
import com.selvoto.android.database.AccountListStore;
import com.selvoto.android.model.Customer;
import com.selvoto.android.model.pojo.consumer.ConsumerUseraccount;
import com.selvoto.android.service.DatabaseManager;

import java.util.List;

public final class AccountListManager {
	private AccountListStore accountStore;
	private Activity activity;
	
	public AccountListManager(Activity activity) {
		this.activity = activity;
        BaseApp app = BaseApp.getInstance();
        DatabaseManager serviceManager = app.getServiceManager();
		// Every method below delegates to this store, so BaseApp.onCreate must already have run;
		// before that, getInstance and getServiceManager both return null.
		accountStore = serviceManager.getSyncTable();
	}

	public final List<ConsumerUseraccount> getAccountList() {
		Customer customer = BaseApp.getCurrentCustomer();
		// With no customer in memory or in the store, the result is null rather than an empty
		// list, so callers must check for null.
		if (customer == null) return null;
		Long pop = customer.getPopId();
		// Unboxing throws NullPointerException when the customer has no pop id; getAccountItem
		// avoids this by going through requireCustomer.
		List<ConsumerUseraccount> list = accountStore.listStrangers(pop.longValue());
		return list;
	}
	
	public final void clearAccounts(long pop) {
		accountStore.deleteByMyPopId(pop);
	}
	
	public final void saveAccountList(long pop, List<ConsumerUseraccount> accounts) {
		// A null list is ignored and the store is left unchanged.
		if (accounts != null)
			accountStore.saveList(pop, accounts);
	}
	
	public final void saveAccountItem(ConsumerUseraccount account) {
		accountStore.updateStranger(account);
	}
	
	public final ConsumerUseraccount getAccountItem(long myPop) {
		// requireCustomer throws ForceExitException instead of returning null when no customer
		// with a pop id is loaded.
		Customer cst = BaseApp.requireCustomer();
		ConsumerUseraccount account = accountStore.findStrangerByIds(cst.getPopId().longValue(), myPop);
		return account;
	}
	
}
