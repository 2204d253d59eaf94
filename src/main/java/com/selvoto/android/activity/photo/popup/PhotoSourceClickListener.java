/*
 * Shared handler for the source popup's camera and album buttons; the camera case stores
 * captureImage's result in the activity's localPhotoPath.
 */
package com.selvoto.android.activity.photo.popup;

import android.view.View;

import com.selvoto.android.R;

final class PhotoSourceClickListener implements View.OnClickListener
{
	final PhotoSourcePopup popup;
	
	PhotoSourceClickListener(final PhotoSourcePopup popup)
	{
		this.popup = popup;
	}

	@Override
	public final void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.pop_cancel_btn:
			popup.dismiss();
			break;
		case R.id.see_male_btn:
			popup.activity.localPhotoPath = null;
			popup.activity.localPhotoPath = popup.activity.captureImage();
			break;
		case R.id.see_female_btn:
			popup.activity.pickImage();
			break;
		}
		
		// Every case, unknown ids included, ends by clicking the cancel button, whose listener
		// dismisses the popup.
		popup.cancelButton.performClick();
	}
}
