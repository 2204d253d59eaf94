/*
 * Closes the nearby-place activity when the attached view is clicked.
 */
package com.selvoto.android.activity.strangerhelp;

import android.view.View;

final class NearPoiFinishListener implements android.view.View.OnClickListener {

	public final void onClick(View v) {
		// Ends the activity; no state is saved first.
		activity.finish();
	}

	NearPoiFinishListener(NearPoiInfoActivity activity) {
		this.activity = activity;
	}

	final NearPoiInfoActivity activity;
}
