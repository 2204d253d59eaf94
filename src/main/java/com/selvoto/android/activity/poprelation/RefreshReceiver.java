/*
 * Receives the "poprelation.refresh" broadcast that PoprelationActivity registers while resumed,
 * and answers it by requesting the friend list from the server again.
 */
package com.selvoto.android.activity.poprelation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RefreshReceiver extends BroadcastReceiver {
    final PoprelationActivity activity;

    RefreshReceiver(PoprelationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.requestFriendList();
    }
}
