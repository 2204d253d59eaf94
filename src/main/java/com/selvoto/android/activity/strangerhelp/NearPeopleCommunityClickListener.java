package com.selvoto.android.activity.strangerhelp;

import android.view.View;
import android.widget.AdapterView;

/**
 * A community row of the nearby people menu: switches the list to that community's members.
 */
final class NearPeopleCommunityClickListener implements AdapterView.OnItemClickListener {

	NearPeopleCommunityClickListener(NearPeopleActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 0 is the first community, which is communityIndex 1.
		activity.selectCommunity(position + 1);
	}

	final NearPeopleActivity activity;
}
