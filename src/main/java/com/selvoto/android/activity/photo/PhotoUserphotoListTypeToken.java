/*
 * Gson TypeToken that captures List<PhotoUserphoto>; SendPhotoActivity uses it to read the
 * photo_list returned after an upload.
 */
package com.selvoto.android.activity.photo;

import com.google.gson.reflect.TypeToken;
import com.selvoto.android.model.pojo.photo.PhotoUserphoto;

import java.util.List;

final class PhotoUserphotoListTypeToken extends
		TypeToken<List<PhotoUserphoto>> {

	final SendPhotoActivity activity;

	PhotoUserphotoListTypeToken(SendPhotoActivity activity) {
		this.activity = activity;
	}

}
