/*
 * Handler on the nearby-community screen that clicks its search button when a message's what code
 * equals the activity's current page count.
 */
package com.selvoto.android.activity.community;

import android.os.Handler;
import android.os.Message;

public final class NearCommunityHandler extends Handler {

	final NearCommunityActivity activity;
	
	public NearCommunityHandler(NearCommunityActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (this.activity.pageCount == (msg.what)) {
			this.activity.searchButton.performClick();
		}
	}
}
