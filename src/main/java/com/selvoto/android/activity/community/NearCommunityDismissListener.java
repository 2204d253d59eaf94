/*
 * Dialog button listener that only dismisses whichever dialog delivered the click, whatever button
 * index arrives.
 */
package com.selvoto.android.activity.community;

import android.content.DialogInterface;

final class NearCommunityDismissListener implements android.content.DialogInterface.OnClickListener {

	final NearCommunityActivity activity;
	
	NearCommunityDismissListener(NearCommunityActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        arg0.dismiss();
    }
}
