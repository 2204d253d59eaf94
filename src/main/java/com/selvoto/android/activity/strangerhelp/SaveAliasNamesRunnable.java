/*
 * Replaces the locally stored account list of the current customer with a new list, meant to run
 * on a worker thread.
 */
package com.selvoto.android.activity.strangerhelp;

import java.util.List;

final class SaveAliasNamesRunnable
		implements
		Runnable {

	SaveAliasNamesRunnable(NearPeopleActivity activity, List list) {
		this.activity = activity;
		this.list = list;
	}

	public final void run() {
		try {
			Long userID = activity.customer.getPopId();
			// Clearing first means the saved set equals the given list. If clearing or saving
			// throws, the error is swallowed and the set may be left partly written.
			activity.consumerDao.clearAccounts(userID.longValue());
			activity.consumerDao.saveAccountList(userID.longValue(), list);
		} catch (Exception _ex) {
			return;
		}
	}
	final NearPeopleActivity activity;
	private final List list;
}
