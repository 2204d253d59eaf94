/*
 * Click handler that finishes the activity given to its constructor, so tapping the view it is set
 * on closes that choice screen.
 */
package com.selvoto.android.activity.forhelpwall;

import android.view.View;

final class ChoiceBroadcastFinishListener implements
		View.OnClickListener {
	final ChoiceBroadcastCommunityPeopleActivity activity;

	ChoiceBroadcastFinishListener(
			ChoiceBroadcastCommunityPeopleActivity choicebroadcastcommunitypeopleactivity) {
		activity = choicebroadcastcommunitypeopleactivity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
