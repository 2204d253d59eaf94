/*
 * Gson TypeToken subclass that captures the generic type List<PhotoUserphoto> for
 * PersonalPhotoActivity; the stored activity is not read here.
 */
package com.selvoto.android.activity.photo;

import com.google.gson.reflect.TypeToken;
import com.selvoto.android.model.pojo.photo.PhotoUserphoto;

import java.util.List;

final class PersonalPhotoUserphotoListTypeToken extends
		TypeToken<List<PhotoUserphoto>> {

	final PersonalPhotoActivity activity;

	PersonalPhotoUserphotoListTypeToken(PersonalPhotoActivity activity) {
		this.activity = activity;
	}
}
