/*
 * Click handler that ends its NearPeopleActivity by calling finish().
 */
package com.selvoto.android.activity.strangerhelp;

import android.view.View;

final class NearPeopleFinishClickListener implements
		android.view.View.OnClickListener {
	NearPeopleFinishClickListener(
			NearPeopleActivity nearpeopleactivity) {
		activity = nearpeopleactivity;
	}

	public final void onClick(View view) {
		activity.finish();
	}

	final NearPeopleActivity activity;
}
