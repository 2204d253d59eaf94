/*
 * Applies the filter chosen in the popup to the search activity. It restarts at page 1 with the
 * current keyword, issues the search, then closes the popup through its cancel button.
 */
package com.selvoto.android.activity.community;

import android.view.View;
import android.view.View.OnClickListener;

final class SearchMorePopupClickListener implements OnClickListener {

	final SearchMoreCommunityPopupWindow popupWindow;
	
	SearchMorePopupClickListener(SearchMoreCommunityPopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}
	
	public final void onClick(android.view.View v) {
		try {
			int viewId = v.getId();
			// VIP and created-by-me exclude each other: each sets its own filter and clears the
			// other, while all clears both. Example: after created-by-me, creatorId holds the
			// user's popId and isVip is null.
			if (viewId == popupWindow.vipButton.getId()) {
				popupWindow.activity.isVip = 1;
				popupWindow.activity.creatorId = null;
				popupWindow.activity.pageIndex = 1;
				popupWindow.activity.description = popupWindow.activity.searchInput.getText().toString();
				popupWindow.activity.requestCommunities();
			} else if (viewId == popupWindow.createdButton.getId()) {
				popupWindow.activity.isVip = null;
				popupWindow.activity.creatorId = popupWindow.activity.customer.getPopId().longValue();
				popupWindow.activity.pageIndex = 1;
				popupWindow.activity.description = popupWindow.activity.searchInput.getText().toString();
				popupWindow.activity.requestCommunities();
			} else if (viewId == popupWindow.allButton.getId()) {
				popupWindow.activity.pageIndex = 1;
				popupWindow.activity.description = popupWindow.activity.searchInput.getText().toString();
				popupWindow.activity.creatorId = null;
				popupWindow.activity.isVip = null;
				popupWindow.activity.requestCommunities();
			}
			// This runs for any view id, so even an unmatched click closes the popup.
			popupWindow.cancelButton.performClick();
		} catch (Exception e) {
		}
	}
}
