/*
 * Turns the "status" extra of a connection broadcast into a call on the connection UI, with each
 * known status string leading to exactly one callback. A missing or unknown status matches no
 * branch and is ignored.
 */
package com.selvoto.android.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ConnectionStatusReceiver extends BroadcastReceiver {
    final BaseUiConnection connection;

    ConnectionStatusReceiver(BaseUiConnection ui) {
        this.connection = ui;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // getStringExtra gives null when the extra is absent; since every comparison calls equals
        // on the literal, null simply falls through without throwing.
        String status = intent.getStringExtra("status");
        if ("connectionClosed".equals(status)) {
            connection.onLoginStart();
        }
        else if ("connectionClosedOnError".equals(status)) {
            connection.showConflictDialog(intent);
        }
        else if ("reconnectionSuccessful".equals(status)) {
            connection.onLoginSuccess();
        }
        else if ("reconnectingIn".equals(status)) {
            connection.onLoginFailed();
        }
        else if ("reconnectionFailed".equals(status)) {
            connection.onDisconnect();
        }
        else if ("pingFailed".equals(status)) {
            connection.onReconnect();
        }
        else if ("loginFaild".equals(status)) {
            // This literal is compared exactly as written, so it must match the sender's string
            // character for character.
            connection.onRelogin();
        }
        else if ("loginSuccessfull".equals(status)) {
            connection.onSessionExpired();
        }
    }
}
