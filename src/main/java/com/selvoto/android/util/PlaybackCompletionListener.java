/*
 * Runs when playback ends: it clears RingtonePlayer's shared static playing flag and releases the
 * owner's player.
 */
package com.selvoto.android.util;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	final RingtonePlayer owner;

	PlaybackCompletionListener(final RingtonePlayer owner) {
		this.owner = owner;
	}

	@Override
	public final void onCompletion(final MediaPlayer mp) {
		RingtonePlayer.playing = false;
		owner.player.release();
	}
}
