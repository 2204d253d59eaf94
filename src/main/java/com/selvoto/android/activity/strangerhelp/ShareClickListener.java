/*
 * Handles the ranking screen's share button. It captures the screen if it has not been captured
 * yet, then shows the share platform buttons.
 */
package com.selvoto.android.activity.strangerhelp;

import android.view.View;
import android.widget.Toast;

/**
 * 缘助达人排行榜的分享功能
 *
 */
final class ShareClickListener implements android.view.View.OnClickListener {

	ShareClickListener(RankingListActivity activity) {		
		this.activity = activity;
	}

	public final void onClick(View v) {
		try {
			// The capture has to exist before a platform is picked, because shareTo converts this
			// bitmap.
			activity.ensureShareBitmap();
			activity.rankingLoader.show();
		} catch (Exception e) {
			// A failure in capturing or showing the buttons only shows a short toast, and no share
			// starts.
			Toast.makeText(v.getContext(), "分享图片生成失败", Toast.LENGTH_SHORT).show();
		}
	}

	private final RankingListActivity activity;
}
