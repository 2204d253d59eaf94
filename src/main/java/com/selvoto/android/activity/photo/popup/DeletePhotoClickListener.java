/*
 * Owner-menu click handler that deletes the viewed photo, then clicks the menu's cancel-slot
 * button; if deletion throws, the trace is printed and that click is skipped.
 */
package com.selvoto.android.activity.photo.popup;

import android.view.View;

final class DeletePhotoClickListener implements View.OnClickListener
{
	final PhotoOwnerMenu menu;
	
	DeletePhotoClickListener(final PhotoOwnerMenu menu)
	{
		this.menu = menu;
	}

	@Override
	public final void onClick(final View v)
	{
		try
		{
			menu.lookActivity.deletePhoto();
			menu.actionButton.performClick();
		}
		catch (final Exception e)
		{
			// Give up
			e.printStackTrace();
		}
	}
}
