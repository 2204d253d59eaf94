/*
 * Click handler that calls NearPeopleActivity.showFilterButtons on its owning activity.
 */
package com.selvoto.android.activity.strangerhelp;

import android.view.View;

final class NearPeopleRefreshClickListener implements
		android.view.View.OnClickListener {
	NearPeopleRefreshClickListener(
			NearPeopleActivity nearpeopleactivity) {
		activity = nearpeopleactivity;
	}

	public final void onClick(View view) {
		NearPeopleActivity.showFilterButtons(activity);
	}

	final NearPeopleActivity activity;
}
