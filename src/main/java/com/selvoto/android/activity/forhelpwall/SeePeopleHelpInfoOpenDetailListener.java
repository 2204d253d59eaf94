/*
 * Opens PeopleDetailInfoActivity for the helper, sending helperPopId as "oppPopId" and myPopId as
 * "popId", both parsed from strings to longs.
 */
package com.selvoto.android.activity.forhelpwall;

import android.os.Bundle;
import android.view.View;

import com.selvoto.android.activity.strangerhelp.PeopleDetailInfoActivity;

final class SeePeopleHelpInfoOpenDetailListener implements
		View.OnClickListener {

	final SeePeopleHelpInfoActivity activity;

	SeePeopleHelpInfoOpenDetailListener(
			final SeePeopleHelpInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Nothing opens without a helper id, and parseLong throws on a non-numeric id.
		if (activity.helperPopId != null) {
			Bundle data = new Bundle();
			data.putLong("oppPopId", Long.parseLong(activity.helperPopId));
			data.putLong("popId", Long.parseLong(activity.myPopId));
			activity.openActivityWithBundle(PeopleDetailInfoActivity.class, data);
		}
	}

}
