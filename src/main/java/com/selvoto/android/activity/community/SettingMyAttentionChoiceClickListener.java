/*
 * Opens the community-choice screen when the choice row of the joined-communities screen is
 * clicked; any failure to start it is swallowed.
 */
package com.selvoto.android.activity.community;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class SettingMyAttentionChoiceClickListener implements OnClickListener {

	final SettingMyAttentionCommunityActivity activity;
	
	SettingMyAttentionChoiceClickListener(SettingMyAttentionCommunityActivity activity) {
		this.activity = activity;
	}
	
	/**去推荐社区*/
	public final void onClick(View v) {
		try {
			// Explicit intent carrying no extras.
			Intent choiceCommunityIntent = new Intent(activity, ChoiceMoreCommunityActivity.class);
			activity.startActivity(choiceCommunityIntent);
		} catch (Exception e) {
		}
	}
}
