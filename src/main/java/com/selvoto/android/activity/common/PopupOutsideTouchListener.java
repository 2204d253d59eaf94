/*
 * Dismisses the popup when a touch is released above its button panel.
 */
package com.selvoto.android.activity.common;

import android.view.MotionEvent;
import android.view.View;

import com.selvoto.android.R;

final class PopupOutsideTouchListener implements android.view.View.OnTouchListener{
	final AlertPopupWindow2 popup;
	
	PopupOutsideTouchListener(AlertPopupWindow2 popup){
		this.popup=popup;
	}
	
	public final boolean onTouch(View v, MotionEvent event) {
		int height = popup.contentView.findViewById(R.id.pop_layout).getTop();
		int y = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Example: with the panel top at 900 px, a release at y 400 dismisses and one at 1000
			// does not; returning true consumes every event.
			if (y < height) {
				popup.dismiss();
			}
		}
		return true;
	}

}
