/*
 * Calls the activity's loadVisibleImages for positions 0 to 10, reached through the callback that
 * posted this runnable, and drops any exception.
 */
package com.selvoto.android.activity.strangerhelp;

final class NearPeopleDelayedLoadRunnable implements Runnable {

	final NearPeopleLoadCallback owner;

	NearPeopleDelayedLoadRunnable(NearPeopleLoadCallback nearpeopleloadcallback) {
		owner = nearpeopleloadcallback;
	}

	public final void run() {
		try {
			owner.activity.loadVisibleImages(0, 10);
		} catch (Exception exception) {
		}
	}
}
