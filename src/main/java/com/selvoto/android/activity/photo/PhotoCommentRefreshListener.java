/*
 * Click handler that sends the typed comment through PhotoCommentActivity.sendComment and then
 * hides the keyboard for commentInput.
 */
package com.selvoto.android.activity.photo;

import android.view.View;

final class PhotoCommentRefreshListener implements View.OnClickListener {

	final PhotoCommentActivity activity;

	PhotoCommentRefreshListener(PhotoCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		try {
			// If sending throws, the hide call is skipped and the keyboard stays open.
			PhotoCommentActivity.sendComment(activity);
			activity.headerBar.hideKeyboard(activity.commentInput);
		} catch (Exception ex) {

		}

	}

}
