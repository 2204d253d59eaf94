// Stand-in for XEP-0199 ping support, which Smack 3.2.1 (the Maven Central build) lacks: the ping
// IQ, <iq type='get'><ping xmlns='urn:xmpp:ping'/></iq>. Sent by XmppConnectionManager and
// PingManager; incoming pings are parsed into it by PingManager's provider.
package org.jivesoftware.smackx.ping.packet;

import org.jivesoftware.smack.packet.IQ;

public class Ping extends IQ {

	public static final String ELEMENT = "ping";
	public static final String NAMESPACE = "urn:xmpp:ping";

	/** An empty ping, filled in by the parser. */
	public Ping() {
	}

	/** A ping from one address (the user's full JID) to another (e.g. the server's name). */
	public Ping(String from, String to) {
		setType(IQ.Type.GET);
		setFrom(from);
		setTo(to);
	}

	@Override
	public String getChildElementXML() {
		return "<" + ELEMENT + " xmlns='" + NAMESPACE + "'/>";
	}
}
