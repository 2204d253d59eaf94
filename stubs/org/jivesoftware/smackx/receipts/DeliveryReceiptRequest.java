// Stand-in for XEP-0184 message receipts, which Smack 3.2.1 (the Maven Central build) lacks: the
// <request xmlns='urn:xmpp:receipts'/> extension by which a sender asks for a receipt. Its Provider
// is registered by XmppConnectionManager.init (and by DeliveryReceiptManager).
package org.jivesoftware.smackx.receipts;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

public class DeliveryReceiptRequest implements PacketExtension {

	public static final String ELEMENT = "request";

	@Override
	public String getElementName() {
		return ELEMENT;
	}

	@Override
	public String getNamespace() {
		return DeliveryReceipt.NAMESPACE;
	}

	@Override
	public String toXML() {
		return "<" + ELEMENT + " xmlns='" + DeliveryReceipt.NAMESPACE + "'/>";
	}

	/** Parses <request xmlns='urn:xmpp:receipts'/>. */
	public static class Provider implements PacketExtensionProvider {
		@Override
		public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
			int depth = parser.getDepth();
			while (!(parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
				parser.next();
			}
			return new DeliveryReceiptRequest();
		}
	}
}
