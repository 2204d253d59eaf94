/*
 * Passes the "message" string extra of a received broadcast to the UI, but only when that extra is
 * present, so the UI is never called with a null message.
 */
package com.selvoto.android.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MessageReceiver extends BroadcastReceiver {
    final BaseUi ui;

    MessageReceiver(BaseUi instance) {
        this.ui = instance;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        context.getClass().toString();
        if (message != null) {
            ui.onUiMessage(message);
        }
    }
}
