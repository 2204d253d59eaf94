/*
 * Runnable that calls refreshDateList on PersonalPhotoActivity and drops any exception it throws.
 */
package com.selvoto.android.activity.photo;

final class PersonalPhotoRunnable implements Runnable {

	final PersonalPhotoActivity activity;

	PersonalPhotoRunnable(PersonalPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			activity.refreshDateList();
		} catch (Exception ex) {

		}
	}

}
