/*
 * Confirm-button handler: calls deleteCmy on the owning activity, then clicks the cancel button
 * that showCancel stored.
 */
package com.selvoto.android.activity.community.delete;

import android.view.View;

final class DeleteConfirmListener implements View.OnClickListener 
{
	final DeleteCommunityDialog owner;

	DeleteConfirmListener(DeleteCommunityDialog dialog)
	{
		owner = dialog;
	}
	
	@Override
	public final void onClick(View view) 
	{
		owner.cmyCreateActivity.deleteCmy();
		owner.cancelButton.performClick();
	}
}
