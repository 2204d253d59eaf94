/*
 * Closes the filter popup it was built with when the cancel button is clicked; the filter click
 * listener also triggers it after applying a choice.
 */
package com.selvoto.android.activity.community;

import android.view.View;
import android.view.View.OnClickListener;

final class SearchMorePopupCancelListener implements OnClickListener {

	final SearchMoreCommunityPopupWindow popupWindow;
	
	SearchMorePopupCancelListener(SearchMoreCommunityPopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	public final void onClick(View v) {
		
		popupWindow.dismiss();
	}
}
