/*
 * Closes the remark-name editor without saving when cancel is clicked.
 */
package com.selvoto.android.activity.strangerhelp;

import android.view.View;

final class RemarkCancelListener implements android.view.View.OnClickListener {

	public final void onClick(View arg0) {
		// Finishing without calling setResult leaves the caller with no result.
		activity.finish();
	}
	RemarkCancelListener(RemarkNameEditActivity activity){
		this.activity = activity;
	}
	
	final RemarkNameEditActivity activity;

}
