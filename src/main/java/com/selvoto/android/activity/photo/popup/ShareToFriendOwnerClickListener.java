/*
 * Send-to-friend click handler for the owner menu that only clicks its cancel-slot button and
 * sends nothing itself.
 */
package com.selvoto.android.activity.photo.popup;

import android.view.View;

final class ShareToFriendOwnerClickListener implements View.OnClickListener
{
	final PhotoOwnerMenu menu;
	
	ShareToFriendOwnerClickListener(final PhotoOwnerMenu menu)
	{
		this.menu = menu;
	}

	@Override
	public final void onClick(final View v)
	{
		menu.actionButton.performClick();
	}
}
