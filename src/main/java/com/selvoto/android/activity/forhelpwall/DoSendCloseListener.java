/*
 * Click handler that finishes DoSendActivity, closing that screen.
 */
package com.selvoto.android.activity.forhelpwall;

import android.view.View;

final class DoSendCloseListener implements android.view.View.OnClickListener {

    final DoSendActivity activity;

    public final void onClick(View view) {
	activity.finish();
    }

    /**
     * Create a new instance of DoSendCloseListener
     */
    DoSendCloseListener(DoSendActivity activity) {
	super();
	this.activity = activity;
    }
}
