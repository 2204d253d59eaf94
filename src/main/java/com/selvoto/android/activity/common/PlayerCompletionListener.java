/*
 * When the MediaPlayer finishes playback, calls stop on the PlayerView given to the constructor.
 */
package com.selvoto.android.activity.common;

import android.media.MediaPlayer;

final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener
{
	final PlayerView player;

	PlayerCompletionListener(PlayerView playerView)
	{
		player = playerView;
	}

	public final void onCompletion(MediaPlayer mp)
	{
		this.player.stop();
	}
}
