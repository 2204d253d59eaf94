/*
 * Send-to-friend click handler for the action menu that only clicks its cancel-slot button and
 * sends nothing itself.
 */
package com.selvoto.android.activity.photo.popup;

import android.view.View;

final class ShareToFriendClickListener implements View.OnClickListener
{
	final PhotoActionMenu menu;
	
	ShareToFriendClickListener(final PhotoActionMenu menu)
	{
		this.menu = menu;
	}

	@Override
	public final void onClick(final View v)
	{
		menu.actionButton.performClick();
	}
}
