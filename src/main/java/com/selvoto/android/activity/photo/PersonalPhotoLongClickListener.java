/*
 * Long-press handler that shows the cover source popup of PersonalPhotoActivity.
 */
package com.selvoto.android.activity.photo;

import android.view.View;

final class PersonalPhotoLongClickListener implements
		View.OnLongClickListener {

	final PersonalPhotoActivity activity;

	PersonalPhotoLongClickListener(PersonalPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View v) {
		try {
			PersonalPhotoActivity.showCoverSourcePopup(activity);
		} catch (Exception ex) {

		}
		// Returning false leaves the long press unconsumed.
		return false;
	}

}
