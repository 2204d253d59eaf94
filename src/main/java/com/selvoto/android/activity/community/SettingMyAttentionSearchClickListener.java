/*
 * Opens the search screen with no extras when the find-all row is clicked, so that screen starts
 * in browse mode rather than select mode; start failures are swallowed.
 */
package com.selvoto.android.activity.community;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class SettingMyAttentionSearchClickListener implements OnClickListener {

	final SettingMyAttentionCommunityActivity activity;
	
	SettingMyAttentionSearchClickListener(SettingMyAttentionCommunityActivity activity) {
		this.activity = activity;
	}
	
	/**去SearchMoreCommunityActivity查找社区*/
	public final void onClick(View v) {
		try {
			Intent findAllCommunityIntent = new Intent(activity, SearchMoreCommunityActivity.class);
			activity.startActivity(findAllCommunityIntent);
		} catch (Exception e) {
		}
	}
}
