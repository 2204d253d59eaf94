package com.selvoto.android.activity.forhelpwall;

import android.view.MotionEvent;
import android.view.View;

import com.selvoto.android.R;

final class CategoryTouchListener implements android.view.View.OnTouchListener {

    final CategoryPopupWindow popup;

    /**
     * Dismisses the popup when a touch is released above the category list.
     */
    public final boolean onTouch(View view, MotionEvent event) {
	// The list's top edge, in content-view coordinates, is the boundary. Only a release above it
	// dismisses the popup.
	int height = popup.contentView.findViewById(R.id.category_listview).getTop();
	int y = (int) event.getY();
	if(event.getAction() == MotionEvent.ACTION_UP) {
	    if(y < height)
		popup.dismiss();
	}
	// Every touch is consumed, so the content view never passes events on.
	return true;
    }

    /**
     * Create a new instance of CategoryTouchListener
     */
    CategoryTouchListener(CategoryPopupWindow popup) {
	super();
	this.popup = popup;
    }
}
