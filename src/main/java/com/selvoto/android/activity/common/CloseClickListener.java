/*
 * Click listener that finishes the PoiListActivity passed to its constructor whenever the view it
 * is attached to is tapped.
 */
package com.selvoto.android.activity.common;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	
	final PoiListActivity activity;

	CloseClickListener(PoiListActivity poiListActivity)
	{
		activity = poiListActivity;
	}

	public final void onClick(View v)
	{
		this.activity.finish();
	}
}
