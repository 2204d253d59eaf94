/*
 * Fetches the next page of results on the community-choice screen once scrolling settles with the
 * last row visible and a network available; any exception is swallowed.
 */
package com.selvoto.android.activity.community;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

final class ChoiceMoreCommunityScrollListener implements OnScrollListener {

	final ChoiceMoreCommunityActivity activity;
	
	ChoiceMoreCommunityScrollListener(ChoiceMoreCommunityActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		try {
			if (this.activity.isNetworkAvailable() && scrollState == SCROLL_STATE_IDLE) {
				// 判断滚动到底部
				if (this.activity.listView.getLastVisiblePosition() == this.activity.listView.getCount() - 1) {
					// The page index is raised before the search starts, so scrolling to the end
					// from page 1 leads to a request for page 2.
					activity.pageIndex = activity.pageIndex + 1;
					ChoiceMoreCommunityActivity.searchCommunities(activity);
				}
			}
		} catch (Exception e) {
		}
	}
}
