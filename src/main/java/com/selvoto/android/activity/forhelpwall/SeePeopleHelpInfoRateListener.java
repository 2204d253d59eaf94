/*
 * Sends the thanks rating with its voice once a score is chosen. A voice already stored under the
 * request and reply ids is sent with durationText as its length; otherwise the path recorded in
 * voiceInfo and the recorder's elapsed seconds are used.
 */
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
		SelvotoData data = new SelvotoData();
		String[] helpIds = new String[] { activity.reqhelpId, activity.reshelpId };

		// A zero rating stops here with a toast asking the user to pick a thanks level.
		if (activity.scoreBar.getRating() == 0) {
			Toast.makeText(activity, "请选择答谢等级", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (activity.helpFileUploader.hasVoice(helpIds)) {
			String filePath = activity.helpFileUploader.getVoiceUrl(helpIds);
			SeePeopleHelpInfoActivity.sendThanks(activity, data, filePath,
					Integer.parseInt(activity.durationText));
		} else {
			// voicePath stays null when voiceInfo is null, and sendThanks receives that null.
			String voicePath = null;
			if (activity.voiceInfo != null) {
				voicePath = activity.voiceInfo.get("voicePath");
			}
			int sec = (int) VoiceRecorder.elapsedSeconds;

			SeePeopleHelpInfoActivity.sendThanks(activity, data, voicePath, sec);
		}
	}

}
