/*
 * Message handler for ChoiceBroadcastCommunityPeopleActivity. It hands every message to the
 * MessageHandler base first. An exception in its own try block is printed and, when its message
 * text is non-empty, shown through showToastIfEnabled.
 */
package com.selvoto.android.activity.forhelpwall;

import android.os.Message;

import com.selvoto.android.base.BaseUi;
import com.selvoto.android.base.MessageHandler;

final class ChoiceCommunityHandler extends MessageHandler {

    final ChoiceBroadcastCommunityPeopleActivity communityActivity;

    /**
     * Create a new instance of ChoiceCommunityHandler
     */
    public ChoiceCommunityHandler(ChoiceBroadcastCommunityPeopleActivity activity, BaseUi ui) {
	super(ui);
	communityActivity = activity;
    }

    public final void handleMessage(Message message) {
	super.handleMessage(message);
	try {
	    int what = message.what;
	} catch(Exception e) {
	    e.printStackTrace();
	    // Exceptions whose message is null or empty are only printed, not shown to the user.
	    if(e.getMessage() != null && e.getMessage().length() > 0)
		activity.showToastIfEnabled(e.getMessage());
	}
    }
}
