/*
 * Click handler that finishes the SendPhotoActivity it holds, closing that screen no matter which
 * view was clicked.
 */
package com.selvoto.android.activity.photo;

import android.view.View;

final class CloseSendPhotoClickListener implements View.OnClickListener
{
	final SendPhotoActivity activity;
	
	CloseSendPhotoClickListener(final SendPhotoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v)
	{
		activity.finish();
	}
}
