/*
 * Keeps a list of PlayerView instances, skipping duplicates, and toggles one at a time:
 * togglePlayer stops each other listed player that is playing and flips the clicked one between
 * play and stop.
 */
package com.selvoto.android.activity.common;

import java.util.ArrayList;
import java.util.List;

public final class PlayerManager {
	
	private List<PlayerView> players = new ArrayList<PlayerView>();

	/**
	 * Returns this so several addPlayer calls can be chained.
	 */
	public final PlayerManager addPlayer(PlayerView player) {
		if (!this.players.contains(player)) {
			this.players.add(player);
		}
		return this;
	}

	public final void togglePlayer(PlayerView clickedPlayerView) {
		try {
			// An exception from one player is caught so the remaining players are still handled.
			for (PlayerView playerView : this.players) {
				try {
				if (playerView != clickedPlayerView) {	//非本人点击
					if (playerView.isPlaying()){
						playerView.stop();
					}
					continue;
				} else {	//本人点击
					if (playerView.isPlaying()) {
						playerView.stop();
					} else {
						playerView.play();
					}
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		}
	}
}
