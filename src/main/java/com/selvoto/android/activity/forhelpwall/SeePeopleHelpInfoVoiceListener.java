/*
 * Plays the voice attached to the reply and caches its local path in activity.voiceUrl. A voice
 * already saved under the reply id is reused; otherwise the first sound in the reply is copied
 * from the server into the request sounds directory and registered with helpDataService. The path
 * goes to helpPlayer, which playerManager adds and toggles; exceptions are swallowed.
 */
package com.selvoto.android.activity.forhelpwall;

import android.view.View;

import com.selvoto.android.activity.common.VoiceAnimationStyle;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.api.StoragePaths;
import com.selvoto.android.model.pojo.sound.SoundUsersound;
import com.selvoto.android.util.FileUtil;

import java.io.File;

final class SeePeopleHelpInfoVoiceListener implements
		View.OnClickListener {

	final SeePeopleHelpInfoActivity activity;

	SeePeopleHelpInfoVoiceListener(final SeePeopleHelpInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		try {
			if (activity.voiceUrl == null) {
				// With no reply or no sounds, voiceUrl stays null and the player still receives
				// it.
				if (activity.reshelp != null
						&& activity.reshelp.getSound_list() != null
						&& activity.reshelp.getSound_list().size() > 0) {
					String[] helpIds = new String[] { activity.reshelpId };
					SoundUsersound su = activity.reshelp.getSound_list().get(
							0);
					if (activity.helpDataService
							.hasVoice(helpIds)) {
						activity.voiceUrl = activity.helpDataService
								.getVoiceUrl(helpIds);
					} else {
						if (activity.reshelp != null && su != null) {
							activity.voiceUrl = ServerConfig.baseUrl
									+ su.getSoundUrl();
							// The copy is named by the current time in milliseconds plus .amr, so
							// each download gets a fresh name.
							String fileName = System.currentTimeMillis()
									+ ".amr";
							String filePath = StoragePaths.reqHelpSoundsDir
									+ File.separator + fileName;

							FileUtil.copyToFile(activity.voiceUrl,
									StoragePaths.reqHelpSoundsDir, fileName);
							activity.helpDataService.saveVoice(
									activity.reshelpId, activity.helperPopId,
									filePath);
							activity.voiceUrl = filePath;
						}
					}
				}

			}

			activity.helpPlayer.setSoundSource(activity.voiceUrl,
					VoiceAnimationStyle.right2lefthelp);
			activity.playerManager.addPlayer(activity.helpPlayer);
			activity.playerManager.togglePlayer(activity.helpPlayer);
		} catch (Exception e) {
		}
	}

}
