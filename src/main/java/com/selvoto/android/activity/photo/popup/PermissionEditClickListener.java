/*
 * Owner-menu click handler that opens the photo's privacy chooser, then clicks the menu's
 * cancel-slot button; if that throws, the trace is printed and the click is skipped.
 */
package com.selvoto.android.activity.photo.popup;

import android.view.View;

final class PermissionEditClickListener implements View.OnClickListener
{
	final PhotoOwnerMenu menu;
	
	PermissionEditClickListener(final PhotoOwnerMenu menu)
	{
		this.menu = menu;
	}

	@Override
	public final void onClick(final View v)
	{
		try
		{
			menu.lookActivity.openPrivacyChooser();
			menu.actionButton.performClick();
		}
		catch (final Exception e)
		{
			// Give up
			e.printStackTrace();
		}
	}
}
