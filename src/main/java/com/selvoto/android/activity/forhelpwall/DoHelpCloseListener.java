/*
 * Click handler that finishes DoHelpActivity, closing the screen without sending anything.
 */
package com.selvoto.android.activity.forhelpwall;

import android.view.View;

final class DoHelpCloseListener implements android.view.View.OnClickListener {

    final DoHelpActivity activity;

    public final void onClick(View view) {
	activity.finish();
    }

    /**
     * Create a new instance of DoHelpCloseListener
     */
    DoHelpCloseListener(DoHelpActivity activity) {
	super();
	this.activity = activity;
    }
}
