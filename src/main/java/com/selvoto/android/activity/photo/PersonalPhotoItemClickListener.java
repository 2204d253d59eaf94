/*
 * Click handler for the icon cell in a photo list. It shows the photo source popup of
 * PersonalPhotoActivity and drops any exception.
 */
package com.selvoto.android.activity.photo;

import android.view.View;

final class PersonalPhotoItemClickListener implements View.OnClickListener {

	private final PersonalPhotoActivity activity;
	final PersonalPhotoItemViewProvider provider;

	PersonalPhotoItemClickListener(PersonalPhotoItemViewProvider provider,
			PersonalPhotoActivity activity) {
		this.provider = provider;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		try {
			PersonalPhotoActivity.showPhotoSourcePopup(activity);
		} catch (Exception ex) {

		}
	}
}
