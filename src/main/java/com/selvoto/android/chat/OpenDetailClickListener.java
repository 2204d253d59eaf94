package com.selvoto.android.chat;

import android.content.Intent;
import android.view.View;

import com.selvoto.android.activity.helpeachotherinfo.PrivateTalkDetailActivity;

/**
 * Opens the chat detail screen for the friend of this chat, with the extras it reads.
 */
final class OpenDetailClickListener implements View.OnClickListener {
	final ChatActivity activity;

	OpenDetailClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(activity, PrivateTalkDetailActivity.class);
		intent.putExtra("friendHeadPhotoUrl", activity.friendHeadPicUrl);
		intent.putExtra("nickeName", activity.friendNickName);
		intent.putExtra("friendPopId", activity.friendPopId);
		activity.startActivity(intent);
	}
}
