/*
 * Click handler that calls togglePraise on LookSinglePhotoActivity and drops any exception it
 * throws.
 */
package com.selvoto.android.activity.photo;

import android.view.View;

final class SinglePhotoRefreshListener implements View.OnClickListener {
	
	final LookSinglePhotoActivity activity;
	
	SinglePhotoRefreshListener(LookSinglePhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		try {
			activity.togglePraise();
		} catch (Exception ex) {

		}
	}

}
