/*
 * Plays the default notification sound. A call while the flag is set stops playback instead of
 * starting it, so calls toggle between playing and stopped.
 */
package com.selvoto.android.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

public final class RingtonePlayer {
	MediaPlayer player = null;
	/**
	 * Static, so the flag is shared by all instances. It is also cleared by
	 * PlaybackCompletionListener when a sound finishes.
	 */
	static boolean playing = false;
	private final AnimationDrawable animation = new AnimationDrawable();

	private synchronized void togglePlay(Context context,Uri uri) {
		try {
			if (!playing) {
				player = new MediaPlayer();
				player.setDataSource(context, uri);
				player.prepare();
				player.start();
				playing = true;
				// The listener is attached only after start succeeds. On any failure the catch
				// below releases the player and clears the flag.
				player.setOnCompletionListener(new PlaybackCompletionListener(this));
			} else {
				// If the flag is set but the player has already finished or is null, only the flag
				// is cleared, and the next call starts playback again.
				if (player != null && player.isPlaying()) {
					player.stop();
					player.release();
					player = null;
					playing = false;
				} else
					playing = false;
			}
		} catch (Exception e) {
			if (player != null) {
				player.release();
				player = null;
			}
			playing = false;
		}
	}

	public final synchronized void playDefault(Context context) {
		togglePlay(context,RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
	}
}
