/*
 * Click handler for the add-friend screen that closes the screen by calling finish on the activity
 * it was given.
 */
package com.selvoto.android.activity.poprelation;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final AddPoprelationFriendActivity activity;

    FinishClickListener(AddPoprelationFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
