/*
 * Click handler that starts the SendPhotoActivity upload; any exception from upload() is caught
 * and ignored rather than propagated.
 */
package com.selvoto.android.activity.photo;

import android.view.View;

final class SubmitPhotoClickListener implements View.OnClickListener
{
	final SendPhotoActivity activity;
	
	SubmitPhotoClickListener(final SendPhotoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v)
	{
		try
		{
			activity.upload();
		}
		catch (final Exception ex)
		{
			// Give up
		}
	}
}
