/*
 * Shows the photo's popup menu on click and builds it only on the first click: PhotoOwnerMenu when
 * isOwner is true, PhotoActionMenu otherwise.
 */
package com.selvoto.android.activity.photo;

import android.view.View;

import com.selvoto.android.activity.photo.popup.PhotoActionMenu;
import com.selvoto.android.activity.photo.popup.PhotoOwnerMenu;

final class SinglePhotoMenuListener implements View.OnClickListener {
	
	final LookSinglePhotoActivity activity;

	SinglePhotoMenuListener(LookSinglePhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		try {
			// The menu is cached in menuWindow, so a later change to isOwner does not change which
			// menu type is shown.
			if (activity.menuWindow == null) {
				if (activity.isOwner) {
					activity.menuWindow = new PhotoOwnerMenu(activity);
				} else {
					activity.menuWindow = new PhotoActionMenu(activity);
				}
			}
			activity.menuWindow.show();
		} catch (Exception ex) {

		}
	}

}
