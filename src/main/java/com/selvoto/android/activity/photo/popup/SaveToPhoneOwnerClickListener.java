/*
 * Saves the viewed photo to the gallery, then clicks the owner menu's cancel-slot button; if
 * saving throws, the trace is printed and the click is skipped.
 */
package com.selvoto.android.activity.photo.popup;

import android.view.View;

final class SaveToPhoneOwnerClickListener implements View.OnClickListener
{
	final PhotoOwnerMenu menu;
	
	SaveToPhoneOwnerClickListener(final PhotoOwnerMenu menu)
	{
		this.menu = menu;
	}

	@Override
	public final void onClick(final View v)
	{
		try
		{
			menu.lookActivity.saveToGallery();
			menu.actionButton.performClick();
		}
		catch (final Exception ex)
		{
			// Give up
			ex.printStackTrace();
		}
	}
}
