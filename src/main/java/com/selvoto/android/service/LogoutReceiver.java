/*
 * Handles the logout broadcast for OpenfireService. It marks the service as logged out, detaches
 * the chat and packet listeners from the current connection, and then stops the service.
 */
package com.selvoto.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.XMPPException;

import com.selvoto.android.util.XmppConnectionManager;

final class LogoutReceiver extends BroadcastReceiver {
    final OpenfireService service;

    LogoutReceiver(OpenfireService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // loggedOut must be set before shutdown, so that onDestroy neither sends the destroy
        // status nor relaunches the service.
        service.loggedOut = true;

        try {
            ChatManager chatManager = XmppConnectionManager.getConnection().getChatManager();
            if (chatManager != null) {
                // These are the same listener objects that login() added, so removing them stops
                // message handling on this connection.
                chatManager.removeChatListener(service.chatListener);
            }
            if (XmppConnectionManager.getConnection() != null) {
                XmppConnectionManager.getConnection().removePacketListener(service.packetListener);
            }
        } catch (XMPPException e) {
            e.printStackTrace();
        }

        OpenfireService.shutdown(context);
    }
}
