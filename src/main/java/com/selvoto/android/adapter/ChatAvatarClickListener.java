/*
 * Opens PeopleDetailInfoActivity when a chat avatar is tapped. It passes the viewer's id as popId
 * and the profile id to show as oppPopId, and starts the activity through the adapter's context. A
 * messageType other than 0 or 1 does nothing.
 */
package com.selvoto.android.adapter;

import android.content.Intent;
import android.view.View;

import com.selvoto.android.activity.strangerhelp.PeopleDetailInfoActivity;

final class ChatAvatarClickListener implements View.OnClickListener {
	final ChatMessageAdapter adapter;
	private final int messageType;
	private final String yourPopId;
	private final long myPopId;

	ChatAvatarClickListener(ChatMessageAdapter adapter, int messageType, String yourPopId, long myPopId) {
		this.adapter = adapter;
		this.messageType = messageType;
		this.yourPopId = yourPopId;
		this.myPopId = myPopId;
	}

	@Override
	public void onClick(View v) {

		if (messageType == 0) { // receive
			if (!"2".equals(yourPopId)) { // not assistant info page
				// enter others info page
				Intent i = new Intent(adapter.context, PeopleDetailInfoActivity.class);
				i.putExtra("popId", myPopId);
				// For a received message, the profile is the conversation partner held by the
				// adapter, read when the tap happens rather than when the listener was built.
				i.putExtra("oppPopId", (long) adapter.user.getPopId());
				adapter.context.startActivity(i);
			}

		} else if (messageType == 1) { // send
			Intent i = new Intent(adapter.context, PeopleDetailInfoActivity.class);
			i.putExtra("popId", myPopId);
			// A sent message's avatar belongs to the current user, so both extras carry myPopId.
			i.putExtra("oppPopId", myPopId);
			adapter.context.startActivity(i);

		}
	}
}
