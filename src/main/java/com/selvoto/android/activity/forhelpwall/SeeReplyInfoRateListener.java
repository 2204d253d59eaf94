package com.selvoto.android.activity.forhelpwall;

import android.view.View;
import android.widget.Toast;

import com.selvoto.android.activity.common.VoiceRecorder;
import com.selvoto.android.model.SelvotoData;

final class SeeReplyInfoRateListener implements
		View.OnClickListener {

	final SeeReplyInfoActivity activity;

	SeeReplyInfoRateListener(final SeeReplyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		SeeReplyInfoActivity a = activity;

		SelvotoData data = new SelvotoData();
		String[] helpIds = new String[] { a.reqhelpId, a.reshelpId };

		// A zero rating blocks sending and prompts the user to pick a thanks level.
		if (a.scoreBar.getRating() == 0) {
			Toast.makeText(a, "请选择答谢等级", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// An uploaded file reuses audioDuration, which must parse as an int.
		if (a.voiceUploader.hasVoice(helpIds)) {
			String filePath = a.voiceUploader
					.getVoiceUrl(helpIds);
			SeeReplyInfoActivity.sendThanks(a, data, filePath, Integer.parseInt(a.audioDuration));
		} else {
			String voicePath = null;
			if (a.voiceInfo != null) {
				voicePath = a.voiceInfo.get("voicePath");
			}
			// A fresh recording takes the recorder's seconds, truncated. For example, 4.8 gives 4.
			int sec = (int) VoiceRecorder.elapsedSeconds;

			SeeReplyInfoActivity.sendThanks(a, data, voicePath, sec);
		}
	}

}
