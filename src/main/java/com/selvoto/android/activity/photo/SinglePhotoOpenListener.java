/*
 * Click handler for an uploaded photo cell; it opens LookSinglePhotoActivity for the photoId fixed
 * when the handler was built.
 */
package com.selvoto.android.activity.photo;

import android.view.View;

final class SinglePhotoOpenListener implements View.OnClickListener {

	final PersonalPhotoItemViewProvider provider;

	private final PersonalPhotoActivity activity;

	/**
	 * Captured per cell, so each click opens the photo the cell showed when it was bound.
	 */
	private final int photoId;

	SinglePhotoOpenListener(PersonalPhotoItemViewProvider provider,
			PersonalPhotoActivity activity, int photoId) {
		this.provider = provider;
		this.activity = activity;
		this.photoId = photoId;
	}

	@Override
	public final void onClick(View v) {
		LookSinglePhotoActivity.launch(activity, photoId);
	}
}
