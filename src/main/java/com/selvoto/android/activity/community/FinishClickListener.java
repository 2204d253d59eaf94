/*
 * Closes the member list screen when clicked, by calling finish on it.
 */
package com.selvoto.android.activity.community;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

    final CmyMemberListActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }

    FinishClickListener(CmyMemberListActivity activity) {
        this.activity = activity;
    }
}
