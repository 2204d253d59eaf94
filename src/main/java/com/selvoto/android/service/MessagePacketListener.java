package com.selvoto.android.service;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.ping.packet.Ping;

final class MessagePacketListener implements PacketListener {
    final OpenfireService service;

    MessagePacketListener(OpenfireService service) {
        this.service = service;
    }

    /**
     * Only non-chat messages go to the notifier here; chat messages reach ChatMessageListener
     * instead. Pings and other packets are ignored. Exceptions are swallowed so one bad packet
     * does not escape into the connection.
     */
    @Override
    public final void processPacket(Packet packet) {
        try {
            if ((packet instanceof Message)) {
                Message msg = (Message)packet;
                if (Message.Type.chat != msg.getType()) {
                    String notifyInfo = "receive notify message::" + msg.toXML();
                    service.notifier.handleMessage(msg.getBody());
                } else if (Message.Type.chat == msg.getType()) {
                    // chat messages are handled by the chat listener
                }
            } else if ((packet instanceof Ping))  {
                String pingInfo = "receive Ping::::::::::::::::::::::" + packet.toXML();
            } else {
                String packetInfo = "connection.packet::::::::::::::::::::::" + packet.toXML();
            }
        }
        catch (Exception e) {
        }
    }
}
