/*
 * Closes the community-choice screen by finishing the activity it was built with, whenever its
 * back control is clicked.
 */
package com.selvoto.android.activity.community;

import android.view.View;
import android.view.View.OnClickListener;

final class ChoiceMoreCommunityBackClickListener implements OnClickListener {

	final ChoiceMoreCommunityActivity activity;
	
	ChoiceMoreCommunityBackClickListener(ChoiceMoreCommunityActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		
		activity.finish();
	}
}
