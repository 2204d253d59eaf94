/*
 * Plays the thanks voice for the current request and reply, and caches its local path in
 * activity.voicePath. A voice stored under the request and reply ids is preferred; otherwise
 * downloadVoice fetches soundUrl. Errors are silently dropped.
 */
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
			String[] helpIds = new String[] { activity.reqhelpId, activity.reshelpId };
			// Only the first click resolves the path; later clicks reuse the cached value.
			if (activity.voicePath == null) {
				if (activity.helpFileUploader.hasVoice(helpIds)) {
					activity.voicePath = activity.helpFileUploader.getVoiceUrl(helpIds);
				} else {
					activity.voicePath = SeePeopleHelpInfoActivity.downloadVoice(activity, activity.soundUrl);
				}
			}

			activity.thanksPlayer.setSoundSource(activity.voicePath,
					VoiceAnimationStyle.right2lefthelp);
			activity.playerManager.addPlayer(activity.thanksPlayer);
			activity.playerManager.togglePlayer(activity.thanksPlayer);
		} catch (Exception e) {
		}
	}

}
