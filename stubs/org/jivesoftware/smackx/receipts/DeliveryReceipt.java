// Stand-in for XEP-0184 message receipts, which Smack 3.2.1 (the Maven Central build) lacks: the
// <received xmlns='urn:xmpp:receipts' id='...'/> extension that acknowledges the message with that
// id. Its Provider is registered by XmppConnectionManager.init (and by DeliveryReceiptManager).
package org.jivesoftware.smackx.receipts;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class DeliveryReceipt implements PacketExtension {

	public static final String ELEMENT = "received";
	public static final String NAMESPACE = "urn:xmpp:receipts";

	private final String id;

	public DeliveryReceipt(String id) {
		this.id = id;
	}

	/** The id of the message this receipt acknowledges. */
	public String getId() {
		return id;
	}

	@Override
	public String getElementName() {
		return ELEMENT;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	public String toXML() {
		StringBuilder xml = new StringBuilder("<" + ELEMENT + " xmlns='" + NAMESPACE + "'");
		if (id != null) {
			xml.append(" id='").append(id.replace("&", "&amp;").replace("'", "&apos;").replace("<", "&lt;")).append("'");
		}
		return xml.append("/>").toString();
	}

	/** Parses <received xmlns='urn:xmpp:receipts' id='...'/>. */
	public static class Provider implements PacketExtensionProvider {
		@Override
		public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
			DeliveryReceipt receipt = new DeliveryReceipt(parser.getAttributeValue("", "id"));
			int depth = parser.getDepth();
			while (!(parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
				parser.next();
			}
			return receipt;
		}
	}
}
