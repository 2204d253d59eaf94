/*
 * Click handler bound to the source popup's cancel button; it dismisses the popup and does nothing
 * else.
 */
package com.selvoto.android.activity.photo.popup;

import android.view.View;

final class PopupCancelClickListener implements View.OnClickListener
{
	final PhotoSourcePopup popup;
	
	PopupCancelClickListener(final PhotoSourcePopup popup)
	{
		this.popup = popup;
	}

	@Override
	public final void onClick(final View v)
	{
		popup.dismiss();
	}
}
