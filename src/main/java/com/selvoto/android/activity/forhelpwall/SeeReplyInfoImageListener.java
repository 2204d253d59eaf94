/*
 * Plays the thanks voice on the reply screen and caches its local path in activity.voicePath. A
 * voice stored under the request and reply ids comes from voiceUploader; otherwise
 * downloadThanksVoice fetches soundUrl. The path goes to thanksVoicePlayer, which utilHelper adds
 * and toggles; failures are logged and shown to the user as a toast.
 */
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
			String[] helpIds = new String[] { activity.reqhelpId, activity.reshelpId };
			if (activity.voicePath == null) {
				if (activity.voiceUploader.hasVoice(helpIds)) {
					activity.voicePath = activity.voiceUploader
							.getVoiceUrl(helpIds);
				} else {
					activity.voicePath = SeeReplyInfoActivity.downloadThanksVoice(activity, activity.soundUrl);
				}
			}

			activity.thanksVoicePlayer.setSoundSource(activity.voicePath,
					VoiceAnimationStyle.right2lefthelp);
			activity.utilHelper.addPlayer(activity.thanksVoicePlayer);
			activity.utilHelper.togglePlayer(activity.thanksVoicePlayer);
		} catch (Exception e) {
			Log.e("SeeReplyInfoImageListener", "Unable to play thanks voice", e);
			Toast.makeText(activity, "语音播放失败",
					Toast.LENGTH_SHORT).show();
		}
	}

}
