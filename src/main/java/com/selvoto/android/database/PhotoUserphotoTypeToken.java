/*
 * Gson type token for PhotoUserphoto used by DraftTable.getPhotos; owner records the DraftTable
 * that made it.
 */
package com.selvoto.android.database;

import com.google.gson.reflect.TypeToken;
import com.selvoto.android.model.pojo.photo.PhotoUserphoto;

final class PhotoUserphotoTypeToken extends TypeToken<PhotoUserphoto>
{
	final DraftTable owner;
	PhotoUserphotoTypeToken(DraftTable owner)
	{
		this.owner = owner;
	}
}
