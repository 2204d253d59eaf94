/*
 * Report-slot click handler that does no reporting itself; it only clicks the action menu's
 * cancel-slot button.
 */
package com.selvoto.android.activity.photo.popup;

import android.view.View;

final class ReportPhotoClickListener implements View.OnClickListener
{
	final PhotoActionMenu menu;
	
	ReportPhotoClickListener(final PhotoActionMenu menu)
	{
		this.menu = menu;
	}

	@Override
	public final void onClick(final View v)
	{
		menu.actionButton.performClick();
	}
}
