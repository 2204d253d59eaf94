/*
 * Closes PersonalPhotoActivity when the attached view is clicked, by calling finish on the
 * activity it was given.
 */
package com.selvoto.android.activity.photo;

import android.view.View;

final class PersonalPhotoBackListener implements View.OnClickListener {

	final PersonalPhotoActivity activity;

	PersonalPhotoBackListener(PersonalPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
