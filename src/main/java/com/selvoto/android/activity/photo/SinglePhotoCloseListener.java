/*
 * Click handler that closes LookSinglePhotoActivity by calling its finish method.
 */
package com.selvoto.android.activity.photo;

import android.view.View;

final class SinglePhotoCloseListener implements View.OnClickListener {

	final LookSinglePhotoActivity activity;

	SinglePhotoCloseListener(LookSinglePhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
