/*
 * Gson TypeToken subclass that captures List<PhotoPhotocomment>, so getType() returns that generic
 * type for deserializing a comment list.
 */
package com.selvoto.android.activity.photo;

import com.google.gson.reflect.TypeToken;
import com.selvoto.android.model.pojo.photo.PhotoPhotocomment;

import java.util.List;

final class PhotoCommentListType extends TypeToken<List<PhotoPhotocomment>>
{
	final PhotoCommentActivity activity;
	
	PhotoCommentListType(final PhotoCommentActivity activity)
	{
		this.activity = activity;
	}
}
