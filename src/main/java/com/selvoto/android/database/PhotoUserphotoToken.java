/*
 * Gson type token for PhotoUserphoto used by DraftTable.getPhoto; owner records the DraftTable
 * that made it.
 */
package com.selvoto.android.database;

import com.google.gson.reflect.TypeToken;
import com.selvoto.android.model.pojo.photo.PhotoUserphoto;

final class PhotoUserphotoToken extends TypeToken<PhotoUserphoto> {
	final DraftTable owner;
	PhotoUserphotoToken(DraftTable owner) {
	    this.owner = owner;
	}
}
