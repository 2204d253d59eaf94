package com.selvoto.android.activity.community;

import android.view.View;
import android.view.View.OnClickListener;

final class ChoiceMoreCommunitySearchClickListener implements OnClickListener {

	final ChoiceMoreCommunityActivity activity;
	
	ChoiceMoreCommunitySearchClickListener(ChoiceMoreCommunityActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		// A new search restarts at page 1, with the edit text as keyword, before requesting.
		try {
			activity.pageIndex = 1;
			activity.description = activity.searchEdit.getText().toString();
			ChoiceMoreCommunityActivity.searchCommunities(activity);
		} catch (Exception e) {
		}
	}
}
