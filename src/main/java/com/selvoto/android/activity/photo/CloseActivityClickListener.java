/*
 * Click handler that finishes the PhotoCommentActivity it was given, closing that screen whichever
 * view was clicked.
 */
package com.selvoto.android.activity.photo;

import android.view.View;

final class CloseActivityClickListener implements View.OnClickListener
{
	final PhotoCommentActivity activity;
	
	CloseActivityClickListener(final PhotoCommentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v)
	{
		activity.finish();
	}
}
