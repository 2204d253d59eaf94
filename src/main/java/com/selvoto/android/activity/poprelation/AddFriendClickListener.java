/*
 * Handles the friend list's title-bar button: a tap opens AddPoprelationFriendActivity through the
 * activity's openActivity helper.
 */
package com.selvoto.android.activity.poprelation;

import android.view.View;

final class AddFriendClickListener implements View.OnClickListener {
    final PoprelationActivity activity;

    AddFriendClickListener(PoprelationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.openActivity(AddPoprelationFriendActivity.class);
    }
}
