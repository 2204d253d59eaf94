/*
 * Opens the people detail screen with the photo's fpopId and the current user's popId; any
 * exception thrown while doing so, a null photo or user included, is silently dropped.
 */
package com.selvoto.android.activity.photo;

import android.view.View;

import com.selvoto.android.activity.strangerhelp.PeopleDetailInfoActivity;

final class AuthorProfileClickListener implements View.OnClickListener
{
	final PhotoCommentActivity activity;
	
	AuthorProfileClickListener(final PhotoCommentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v)
	{
		try
		{
			PeopleDetailInfoActivity.startWithConsumer(activity, activity.photo.getFpopId(), activity.currentUser.getPopId(), null);
		}
		catch (final Exception ex)
		{
			// Give up
		}
	}
}
