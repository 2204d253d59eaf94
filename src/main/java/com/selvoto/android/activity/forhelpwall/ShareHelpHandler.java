/*
 * Handler for ShareHelpActivity messages. Codes 2003, -1001, 2001 and 4001 each call
 * shareInBackground, -1002 shows message.obj as a short toast, and any other code is ignored.
 */
package com.selvoto.android.activity.forhelpwall;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public final class ShareHelpHandler extends Handler {

    final ShareHelpActivity activity;

    public final void handleMessage(Message message) {
	super.handleMessage(message);
	int code = message.what;
	if(2003 == code) {
	    activity.shareInBackground();
	} else if(-1001 == code || 2001 == code ||
	    4001 == code) {
	    activity.shareInBackground();
	} else if(-1002 == code) {
	    // String.valueOf turns a null obj into the text "null" rather than throwing.
	    Toast.makeText(activity, String.valueOf(message.obj), Toast.LENGTH_SHORT).show();
	}
    }

    /**
     * Create a new instance of ShareHelpHandler
     */
    public ShareHelpHandler(ShareHelpActivity activity) {
	super();
	this.activity = activity;
    }
}
