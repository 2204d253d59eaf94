package com.selvoto.android.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes every received broadcast on to the owning UI.
 */
final class ContextReceiver extends BroadcastReceiver {
    final BaseUi ui;

    ContextReceiver(BaseUi ui) {
        this.ui = ui;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ui.onBroadcast(context, intent);
    }
}
