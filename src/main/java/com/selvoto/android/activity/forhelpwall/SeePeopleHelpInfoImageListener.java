package com.selvoto.android.activity.forhelpwall;

import android.view.View;

import com.selvoto.android.activity.common.VoiceAnimationStyle;

final class SeePeopleHelpInfoImageListener implements
		View.OnClickListener {

	final SeePeopleHelpInfoActivity activity;

	SeePeopleHelpInfoImageListener(final SeePeopleHelpInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		try {
			SeePeopleHelpInfoActivity a = activity;
			// This cache is keyed by the request and reply ids together, unlike the reply voice.
			String[] helpIds = new String[] { a.reqhelpId, activity.reshelpId };
			// voicePath is resolved once. Later clicks replay the same file.
			if (a.voicePath == null) {
				if (a.helpFileUploader.hasVoice(helpIds)) {
					a.voicePath = a.helpFileUploader.getVoiceUrl(helpIds);
				} else {
					a.voicePath = SeePeopleHelpInfoActivity.downloadVoice(a, a.soundUrl);
				}
			}

			a.thanksPlayer.setSoundSource(a.voicePath,
					VoiceAnimationStyle.right2lefthelp);
			a.playerManager.addPlayer(a.thanksPlayer);
			a.playerManager.togglePlayer(a.thanksPlayer);
		} catch (Exception e) {
		}
	}

}
