package com.selvoto.android.adapter;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;

import com.selvoto.android.activity.common.ShowBigImage;
import com.selvoto.android.activity.common.VoiceAnimationStyle;
import com.selvoto.android.util.BitmapUtils;
import com.selvoto.android.util.StringUtils;

final class ChatFileClickListener implements View.OnClickListener {

	final ChatMessageAdapter adapter;
	private final String fileUrl;
	private final String fileType;
	private final ChatViewHolder holder;
	private final int messageType;

	ChatFileClickListener(ChatMessageAdapter adapter, String fileUrl, String fileType, int messageType,
			ChatViewHolder holder) {
		this.adapter = adapter;
		this.fileUrl = fileUrl;
		this.fileType = fileType;
		this.messageType = messageType;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		try {
			// fileType must be non-null whenever fileUrl is set. Every failure in this handler is
			// logged.
			if (fileUrl != null && fileUrl.length() > 0) {

				if (fileType.equals("photo")) { // file type
					// Every "small" becomes "original", so ".../small/a.jpg" becomes
					// ".../original/a.jpg".
					String url = fileUrl.contains("small") ? StringUtils.replaceAll(fileUrl, "small", "original")
							: fileUrl;
					// The preview bytes come from the image shown in this row.
					byte[] sendBytes = BitmapUtils.toJpegBytes(((BitmapDrawable) holder.contentImage.getDrawable()).getBitmap());

					Intent i = new Intent(adapter.context, ShowBigImage.class);
					i.putExtra("imageUrl", url);
					i.putExtra("bitmapBytes", sendBytes);
					adapter.context.startActivity(i);

				} else if (fileType.equals("voice")) { // click play
					if (messageType == 1) // my voice
					{
						holder.voicePlayer.setSoundSource(fileUrl, VoiceAnimationStyle.right2left);
					} else if (messageType == 0) // yours
					{
						holder.voicePlayer.setSoundSource(fileUrl, VoiceAnimationStyle.left2right);
					}

					// The player is registered with the shared PlayerManager before it is toggled.
					adapter.voicePlayer.addPlayer(holder.voicePlayer);
					// start play ... and change the voice icon and voice time

					adapter.voicePlayer.togglePlayer(holder.voicePlayer);

				}
			}

		} catch (Exception e) {
			Log.e("ChatFileClickListener", "file click failed", e);
		}
	}
}
