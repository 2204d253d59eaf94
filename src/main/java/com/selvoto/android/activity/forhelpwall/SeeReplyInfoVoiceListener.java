/*
 * Plays the voice attached to a reply on the reply screen. The first sound in the reply's sound
 * list is resolved to a local file, either one saved earlier under the reply id in helpService or
 * a fresh copy downloaded from the server and then registered there. That path drives
 * forHelpVoicePlayer, which utilHelper adds and toggles.
 */
package com.selvoto.android.activity.forhelpwall;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.selvoto.android.activity.common.VoiceAnimationStyle;
import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.api.StoragePaths;
import com.selvoto.android.model.pojo.sound.SoundUsersound;
import com.selvoto.android.util.FileUtil;

import java.io.File;

final class SeeReplyInfoVoiceListener implements View.OnClickListener {

	final SeeReplyInfoActivity activity;

	SeeReplyInfoVoiceListener(final SeeReplyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Any failure in lookup, download or playback is logged and shown to the user.
		try {
			// thanksVoiceUrl caches the local path, so later clicks skip the lookup and the copy.
			if (activity.thanksVoiceUrl == null) {
				// No reply or an empty sound list leaves thanksVoiceUrl null, and the player is
				// still handed that null.
				if (activity.reshelpInfo != null
						&& activity.reshelpInfo.getSound_list() != null
						&& activity.reshelpInfo.getSound_list().size() > 0) {
					String[] helpIds = new String[] { activity.reshelpId };
					SoundUsersound su = activity.reshelpInfo.getSound_list().get(0);
					if (activity.helpService.hasVoice(helpIds)) {
						activity.thanksVoiceUrl = activity.helpService.getVoiceUrl(helpIds);
					} else {
						if (activity.reshelpInfo != null && su != null) {
							// The remote url sits in thanksVoiceUrl until the copy and save
							// succeed, so a failure in between leaves a server url there.
							activity.thanksVoiceUrl = ServerConfig.baseUrl
									+ su.getSoundUrl();

							// Each copy is named by the current time in milliseconds plus .amr.
							String fileName = System.currentTimeMillis()
									+ ".amr";
							String filePath = StoragePaths.reqHelpSoundsDir
									+ File.separator + fileName;

							FileUtil.copyToFile(activity.thanksVoiceUrl,
									StoragePaths.reqHelpSoundsDir, fileName);
							activity.helpService.saveVoice(activity.reshelpId,
									activity.helperPopId, filePath);
							activity.thanksVoiceUrl = filePath;
						}
					}
				}
			}

			activity.forHelpVoicePlayer.setSoundSource(activity.thanksVoiceUrl,
					VoiceAnimationStyle.right2lefthelp);

			activity.utilHelper.addPlayer(activity.forHelpVoicePlayer);

			activity.utilHelper.togglePlayer(activity.forHelpVoicePlayer);
		} catch (Exception e) {
			Log.e("SeeReplyInfoVoiceListener", "voice playback failed", e);
			// A leftover server url is cleared so the next click retries the download; a local
			// path stays cached.
			if (activity.thanksVoiceUrl != null
					&& activity.thanksVoiceUrl.startsWith(ServerConfig.baseUrl)) {
				activity.thanksVoiceUrl = null;
			}
			Toast.makeText(activity, "语音播放失败",
					Toast.LENGTH_SHORT).show();
		}
	}

}
