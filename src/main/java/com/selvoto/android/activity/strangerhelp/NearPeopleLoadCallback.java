/*
 * BackgroundJob that can cache the activity's strangers list and then installs a new
 * PeopleListAdapter on the list view. A 200 ms delayed runnable starts loading images for the
 * first rows.
 */
package com.selvoto.android.activity.strangerhelp;

import com.selvoto.android.adapter.PeopleListAdapter;
import com.selvoto.android.util.BackgroundJob;

final class NearPeopleLoadCallback implements BackgroundJob {

	final NearPeopleActivity activity;

	NearPeopleLoadCallback(NearPeopleActivity nearpeopleactivity,
			boolean flag) {
		activity = nearpeopleactivity;
		reloadOnFailure = flag;
	}

	@Override
	public final void onFinished() {
		try {
			// A new adapter is built over the activity's current strangers list each time.
			activity.strangerAdapter = new PeopleListAdapter(
					activity, activity.strangers,
					activity.preferences);
			activity.strangerListView
					.setAdapter(activity.strangerAdapter);
			// The delay gives the list time to lay out before loadVisibleImages(0, 10) runs.
			activity.strangerListView
					.postDelayed(new NearPeopleDelayedLoadRunnable(NearPeopleLoadCallback.this), 200L);
		} catch (Exception exception) {
		}
	}

	@Override
	public final void runInBackground() {
		try {
			// Caching happens only when the constructor flag is true.
			if (reloadOnFailure) {
				activity
						.cacheStrangers(activity.strangers);
			}
		} catch (Exception exception) {
		}
	}

	private final boolean reloadOnFailure;
}
