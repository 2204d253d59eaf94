/*
 * Saves the viewed photo to the gallery, then clicks the action menu's cancel-slot button; if
 * saving throws, the trace is printed and the click is skipped.
 */
package com.selvoto.android.activity.photo.popup;

import android.view.View;

final class SaveToPhoneClickListener implements View.OnClickListener
{
	final PhotoActionMenu menu;
	
	SaveToPhoneClickListener(final PhotoActionMenu menu)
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
