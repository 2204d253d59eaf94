/*
 * Dismisses the filter popup when a touch is released above the top of its pop_layout panel; every
 * touch event is consumed.
 */
package com.selvoto.android.activity.community;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.selvoto.android.R;

final class SearchMorePopupTouchListener implements OnTouchListener {

	final SearchMoreCommunityPopupWindow popupWindow;
	
	SearchMorePopupTouchListener(SearchMoreCommunityPopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		// The panel's top relative to its parent is compared with the touch y; for example, top
		// 300 with a release at y 120 dismisses.
		int height = popupWindow.contentView.findViewById(R.id.pop_layout).getTop();
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (y < height) {
				popupWindow.dismiss();
			}
		}
		return true;
	}
}
