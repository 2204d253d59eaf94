package com.selvoto.android.activity.forhelpwall;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.selvoto.android.activity.common.VoiceAnimationStyle;

final class SeeReplyInfoImageListener implements
		View.OnClickListener {

	final SeeReplyInfoActivity activity;

	SeeReplyInfoImageListener(final SeeReplyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		try {
			SeeReplyInfoActivity a = activity;
			// The thanks voice cache is keyed by the request and reply ids together.
			String[] helpIds = new String[] { a.reqhelpId, a.reshelpId };
			// Resolved once. Later clicks replay the same file.
			if (a.voicePath == null) {
				if (a.voiceUploader.hasVoice(helpIds)) {
					a.voicePath = a.voiceUploader
							.getVoiceUrl(helpIds);
				} else {
					a.voicePath = SeeReplyInfoActivity.downloadThanksVoice(a, a.soundUrl);
				}
			}

			a.thanksVoicePlayer.setSoundSource(a.voicePath,
					VoiceAnimationStyle.right2lefthelp);
			a.utilHelper.addPlayer(a.thanksVoicePlayer);
			a.utilHelper.togglePlayer(a.thanksVoicePlayer);
		} catch (Exception e) {
			Log.e("SeeReplyInfoImageListener", "Unable to play thanks voice", e);
			Toast.makeText(activity, "语音播放失败",
					Toast.LENGTH_SHORT).show();
		}
	}

}
