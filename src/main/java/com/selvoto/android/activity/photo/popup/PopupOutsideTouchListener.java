/*
 * Touch handler on the source popup's content view that dismisses the popup when a finger lifts
 * above the top of pop_layout.
 */
package com.selvoto.android.activity.photo.popup;

import android.view.MotionEvent;
import android.view.View;

import com.selvoto.android.R;

final class PopupOutsideTouchListener implements View.OnTouchListener
{
	final PhotoSourcePopup popup;
	
	PopupOutsideTouchListener(final PhotoSourcePopup popup)
	{
		this.popup = popup;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event)
	{
		final int rectTop = popup.contentView.findViewById(R.id.pop_layout).getTop();
		final int currentMotionY = (int) event.getY();
		final int action = event.getAction();
		if (action == MotionEvent.ACTION_UP)
		{
			// Example: with pop_layout's top at 600, a release at y 250 dismisses the popup, and
			// one at 700 does not.
			if (currentMotionY < rectTop)
				popup.dismiss();
		}
		return true;
	}
}
