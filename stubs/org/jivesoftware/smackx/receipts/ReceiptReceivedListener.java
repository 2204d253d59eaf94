// Stand-in for XEP-0184 message receipts, which Smack 3.2.1 (the Maven Central build) lacks: what
// DeliveryReceiptManager calls for each receipt that arrives (ReceiptListener implements it).
package org.jivesoftware.smackx.receipts;

public interface ReceiptReceivedListener {

	/** fromJid sent a receipt to toJid for the message whose id is receiptId. */
	void onReceiptReceived(String fromJid, String toJid, String receiptId);
}
