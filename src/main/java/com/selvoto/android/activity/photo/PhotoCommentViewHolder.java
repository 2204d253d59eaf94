/*
 * Holds the five views of one comment row, so PhotoCommentViewProvider looks them up once and
 * reuses them through the row's tag.
 */
package com.selvoto.android.activity.photo;

import android.widget.ImageView;
import android.widget.TextView;

final class PhotoCommentViewHolder {

	final PhotoCommentViewProvider provider;

	public ImageView headPicView;

	public TextView nicknameView;

	public TextView timeView;

	public TextView descriptionView;

	public ImageView sexView;

	PhotoCommentViewHolder(PhotoCommentViewProvider provider) {
		this.provider = provider;
	}
}
