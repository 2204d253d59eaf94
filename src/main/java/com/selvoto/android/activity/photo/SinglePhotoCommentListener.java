/*
 * Opens PhotoCommentActivity for the photoId of the LookSinglePhotoActivity it holds, and drops
 * any exception the start throws.
 */
package com.selvoto.android.activity.photo;

import android.view.View;

final class SinglePhotoCommentListener implements View.OnClickListener {
	
	final LookSinglePhotoActivity activity;

	SinglePhotoCommentListener(LookSinglePhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		try {
			PhotoCommentActivity.startWithPhotoId(activity,
					activity.photoId);
		} catch (Exception ex) {

		}
	}

}
