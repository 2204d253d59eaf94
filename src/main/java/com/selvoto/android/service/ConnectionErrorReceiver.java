/*
 * Receives the connection-error broadcast that OpenfireService registers it for and hands it to
 * onPingFailed, which may rebuild the connection.
 */
package com.selvoto.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ConnectionErrorReceiver extends BroadcastReceiver {
    final OpenfireService service;

    ConnectionErrorReceiver(OpenfireService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        service.onPingFailed();
    }
}
