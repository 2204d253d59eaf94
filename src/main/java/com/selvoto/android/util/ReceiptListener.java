/*
 * Delivery receipt listener that connect2 adds to each new connection; its callback does nothing.
 */
package com.selvoto.android.util;

import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;

/**
 * 消息反馈
 * 
 *
 */
final class ReceiptListener implements ReceiptReceivedListener {

	@Override
	public final void onReceiptReceived(final String fromJid, final String toJid, final String receiptId) {
	}
		
}
