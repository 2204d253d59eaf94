/*
 * Confirmation popup for deleting a community. It sets the prompt text, labels the showFemale
 * button as the confirm action with a DeleteConfirmListener, and keeps the cancel button so that
 * listener can click it once the delete has been requested.
 */
package com.selvoto.android.activity.community.delete;

import android.widget.Button;
import android.widget.TextView;

import com.selvoto.android.activity.common.AlertPopupWindow2;
import com.selvoto.android.activity.community.CmyCreateActivity;

public final class DeleteCommunityDialog extends AlertPopupWindow2
{
	
	CmyCreateActivity cmyCreateActivity;
	private Button confirmButton;

	public DeleteCommunityDialog(CmyCreateActivity activity)
	{
		super(activity);
		this.cmyCreateActivity = activity;
	}
	

	@Override
	public final boolean showTitle(TextView titleView)
	{
		titleView.setText("删除社区后已加入社区的用户将无法找回。\n你确定删除社区？");
		return true;
	}

	@Override
	public final boolean showFemale(Button button)
	{
		confirmButton = button;
		confirmButton.setText("确定");
		confirmButton.setOnClickListener( new DeleteConfirmListener(this) );
		return true;
	}

	@Override
	public final boolean showCancel( Button button )
	{
		// Stored in the inherited field that DeleteConfirmListener clicks after calling deleteCmy,
		// so it must be set before confirm is pressed.
		cancelButton = button;
		return true;
	}
}
