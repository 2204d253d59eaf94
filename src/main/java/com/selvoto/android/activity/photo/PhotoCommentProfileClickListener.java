/*
 * Opens PeopleDetailInfoActivity for a comment's author when that author's head picture is
 * clicked.
 */
package com.selvoto.android.activity.photo;

import android.view.View;

import com.selvoto.android.activity.strangerhelp.PeopleDetailInfoActivity;
import com.selvoto.android.model.pojo.photo.PhotoPhotocomment;

final class PhotoCommentProfileClickListener implements
		View.OnClickListener {
	private final PhotoPhotocomment photocomment;

	final PhotoCommentViewProvider provider;

	PhotoCommentProfileClickListener(PhotoCommentViewProvider provider,
			PhotoPhotocomment photocomment) {
		this.provider = provider;
		this.photocomment = photocomment;
	}

	@Override
	public final void onClick(View v) {
		// Passes the comment's fcommentPopId and the popId of provider.activity.currentUser;
		// nothing is caught here, so a null currentUser throws out of onClick.
		PeopleDetailInfoActivity.startWithConsumer(provider.activity,
				photocomment.getFcommentPopId(),
				provider.activity.currentUser.getPopId().longValue(), null);
	}

}
