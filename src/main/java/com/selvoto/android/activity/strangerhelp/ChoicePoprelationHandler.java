/*
 * Hands each message to the MessageHandler base class. The switch has only a default branch, so
 * nothing more happens, and any exception inside the try is dropped.
 */
package com.selvoto.android.activity.strangerhelp;

import android.os.Message;

import com.selvoto.android.base.BaseUi;
import com.selvoto.android.base.MessageHandler;

final class ChoicePoprelationHandler extends MessageHandler {

	public ChoicePoprelationHandler(
			BaseUi baseui) {
		super(baseui);
	}

	public final void handleMessage(Message message) {
		super.handleMessage(message);
		try {
			switch (message.what) {
			default:
				break;
			}
		} catch (Exception exception) {
		}
	}
}
