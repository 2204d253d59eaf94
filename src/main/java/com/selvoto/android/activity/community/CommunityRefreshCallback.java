/*
 * Background job that asks the create screen's cmyStore to refresh the customer and ignores any
 * failure. It does nothing when it finishes.
 */
package com.selvoto.android.activity.community;

import com.selvoto.android.util.BackgroundJob;

final class CommunityRefreshCallback implements BackgroundJob {

    final CmyCreateActivity activity;

    @Override
    public final void onFinished() {
    }

    @Override
    public final void runInBackground() {
        try {
            this.activity.cmyStore.refreshCustomer();
        } catch (Exception e) {
        }
    }

    CommunityRefreshCallback(CmyCreateActivity activity) {
        this.activity = activity;
    }
}
