/*
 * On click, opens ShowBigHeadPhotoImage with the avatar bitmap encoded as JPEG bytes and the full
 * server URL built from headUrl.
 */
package com.selvoto.android.activity.photo;

import android.view.View;

import com.selvoto.android.activity.common.ShowBigHeadPhotoImage;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.util.BitmapUtils;

final class PersonalPhotoHeadPicListener implements View.OnClickListener {

	final PersonalPhotoActivity activity;

	PersonalPhotoHeadPicListener(PersonalPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String path = ServerConfig.baseUrl + activity.headUrl;
		// The bytes are also kept on activity.imageBytes, which replaces any earlier value.
		activity.imageBytes = BitmapUtils.toJpegBytes(activity.avatarBitmap);
		ShowBigHeadPhotoImage.start3(activity, activity.imageBytes, path);
	}

}
