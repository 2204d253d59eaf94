/*
 * Receives every packet on the connection, since login() adds it with a null filter. It passes the
 * body of each non-chat Message to the MessageNotifier; chat messages are left to
 * ChatMessageListener, and other packet types are ignored.
 */
package com.selvoto.android.service;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

final class MessagePacketListener implements PacketListener {
    final OpenfireService service;

    MessagePacketListener(OpenfireService service) {
        this.service = service;
    }

    @Override
    public final void processPacket(Packet packet) {
        try {
            if ((packet instanceof Message)) {
                Message msg = (Message)packet;
                if (Message.Type.chat != msg.getType()) {
                    service.notifier.handleMessage(msg.getBody());
                } else if (Message.Type.chat == msg.getType()) {
                    // chat messages are handled by the chat listener
                }
            }
        }
        catch (Exception e) {
        }
    }
}
