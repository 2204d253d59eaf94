/*
 * Saves the detail page's consumer record to local storage off the main thread, with nothing to do
 * once the job finishes.
 */
package com.selvoto.android.activity.strangerhelp;

import com.selvoto.android.util.BackgroundJob;

final class PeopleDetailCallback implements BackgroundJob {
	
	PeopleDetailCallback(PeopleDetailInfoActivity activity) {
		this.activity = activity;
	}

	public final void onFinished() {
	}

	public final void runInBackground() {
		try {
			// The account item is written first. If it throws, the friend record below is skipped
			// and the error is swallowed.
			activity.consumerDao.saveAccountItem(activity.consumerInfo);
			activity.friendDao.saveAccount(activity.consumerInfo);
		} catch (Exception _ex) {
			return;
		}
	}

	private final PeopleDetailInfoActivity activity;
}
