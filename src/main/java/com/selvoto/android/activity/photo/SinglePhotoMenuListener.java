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
			LookSinglePhotoActivity self = activity;
			// The menu is built on the first click and reused. isOwner at that moment fixes which
			// menu type it is.
			if (self.menuWindow == null) {
				if (activity.isOwner) {
					self.menuWindow = new PhotoOwnerMenu(activity);
				} else {
					self.menuWindow = new PhotoActionMenu(activity);
				}
			}
			self.menuWindow.show();
		} catch (Exception ex) {

		}
	}

}
