/*
 * Closes the ranking activity when the back button of its title bar is clicked.
 */
package com.selvoto.android.activity.strangerhelp;

import android.view.View;

/**
 * 缘助达人排行榜返回按钮的点击事件
 *
 */
final class RankingFinishListener implements android.view.View.OnClickListener {

	public final void onClick(View v) {
		// Finishing the host also ends the daily and weekly tab activities it embeds.
		activity.finish();
	}
	
	RankingFinishListener(RankingListActivity activity) {
		this.activity = activity;
	}
	
	final RankingListActivity activity;

}
