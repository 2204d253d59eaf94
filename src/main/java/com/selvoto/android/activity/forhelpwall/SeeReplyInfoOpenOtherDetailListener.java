/*
 * Opens PeopleDetailInfoActivity for the request's consumer from the reply screen, sending
 * consumerPopId as "oppPopId" and myPopId as "popId".
 */
package com.selvoto.android.activity.forhelpwall;

import android.os.Bundle;
import android.view.View;

import com.selvoto.android.activity.strangerhelp.PeopleDetailInfoActivity;

final class SeeReplyInfoOpenOtherDetailListener implements
		View.OnClickListener {

	final SeeReplyInfoActivity activity;

	SeeReplyInfoOpenOtherDetailListener(
			final SeeReplyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The screen opens only when helperPopId is set; the ids parsed are consumerPopId and
		// myPopId, and parseLong throws on a null or non-numeric value.
		if (activity.helperPopId != null) {
			Bundle data = new Bundle();
			data.putLong("oppPopId", Long.parseLong(activity.consumerPopId));
			data.putLong("popId", Long.parseLong(activity.myPopId));
			activity.openActivityWithBundle(PeopleDetailInfoActivity.class, data);
		}
	}

}
