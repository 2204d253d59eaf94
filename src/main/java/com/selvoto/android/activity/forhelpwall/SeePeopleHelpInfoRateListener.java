package com.selvoto.android.activity.forhelpwall;

import android.view.View;
import android.widget.Toast;

import com.selvoto.android.activity.common.VoiceRecorder;
import com.selvoto.android.model.SelvotoData;

final class SeePeopleHelpInfoRateListener implements
		View.OnClickListener {

	final SeePeopleHelpInfoActivity activity;

	SeePeopleHelpInfoRateListener(final SeePeopleHelpInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		SeePeopleHelpInfoActivity a = activity;
		SelvotoData data = new SelvotoData();
		String[] helpIds = new String[] { a.reqhelpId, a.reshelpId };

		// A zero rating blocks sending and asks the user to pick a thanks level.
		if (a.scoreBar.getRating() == 0) {
			Toast.makeText(a, "请选择答谢等级", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// An already uploaded file is reused with durationText, which must parse as an int.
		if (a.helpFileUploader.hasVoice(helpIds)) {
			String filePath = a.helpFileUploader.getVoiceUrl(helpIds);
			SeePeopleHelpInfoActivity.sendThanks(a, data, filePath,
					Integer.parseInt(a.durationText));
		} else {
			String voicePath = null;
			if (a.voiceInfo != null) {
				voicePath = a.voiceInfo.get("voicePath");
			}
			// A fresh recording takes the recorder's time, truncated. For example, 4.8 s gives 4.
			int sec = (int) VoiceRecorder.elapsedSeconds;

			SeePeopleHelpInfoActivity.sendThanks(a, data, voicePath, sec);
		}
	}

}
