/*
 * Runnable that asks the activity to load images for positions 0 to 10, dropping any exception.
 */
package com.selvoto.android.activity.strangerhelp;

final class NearPeopleLoadRunnable implements Runnable {

	final NearPeopleActivity activity;

	NearPeopleLoadRunnable(NearPeopleActivity nearpeopleactivity) {
		activity = nearpeopleactivity;
	}

	public final void run() {
		try {
			activity.loadVisibleImages(0, 10);
		} catch (Exception exception) {
		}
	}
}
