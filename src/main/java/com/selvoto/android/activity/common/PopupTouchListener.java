/*
 * Dismisses the AlertPopupWindow when a touch with action code 1 lands above the top edge of
 * pop_layout; it returns true, so every touch on the content view is consumed.
 */
package com.selvoto.android.activity.common;

import android.view.MotionEvent;
import android.view.View;

import com.selvoto.android.R;

final class PopupTouchListener
  implements View.OnTouchListener
{
	final AlertPopupWindow popup;
	
  PopupTouchListener(AlertPopupWindow alertPopupWindow)
  {
	  popup = alertPopupWindow;
  }

  public final boolean onTouch(View view, MotionEvent event)
  {
	  int height = popup.contentView.findViewById(R.id.pop_layout).getTop();
    int eventY = (int)event.getY();
    if ((event.getAction() == 1) && (eventY < height)) {
    	popup.dismiss();
    }
    return true;
  }
}
