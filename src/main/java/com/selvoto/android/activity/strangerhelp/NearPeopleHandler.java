/*
 * Passes each message to the MessageHandler base class. The switch has only a default branch, so
 * nothing else runs, and exceptions in the try are discarded.
 */
package com.selvoto.android.activity.strangerhelp;

import android.os.Message;

import com.selvoto.android.base.BaseUi;
import com.selvoto.android.base.MessageHandler;

final class NearPeopleHandler extends MessageHandler {

	public NearPeopleHandler(BaseUi baseui) {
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
