/*
 * ImageView that plays one audio source with MediaPlayer and shows a looping frame animation while
 * it plays. setSoundSource has to run first: it stores the URL, appends the style's frames and
 * picks the drawable shown when stopped. play() tears down any current player before building a
 * new one with a PlayerCompletionListener, and stop() releases the player and restores that
 * drawable.
 */
package com.selvoto.android.activity.common;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selvoto.android.R;

import java.io.IOException;

/**
 * 播放类
 */
public class PlayerView extends ImageView {
	private MediaPlayer mediaPlayer;
	/**
	 * Created once and reused; each setSoundSource call appends frames to it, and nothing in this
	 * class removes them.
	 */
	private AnimationDrawable animation = new AnimationDrawable();
	private String soundUrl;
	private Context context;
	private Drawable defaultDrawable;

	public PlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public PlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public PlayerView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 停止当前播放后重新开始播放
	 */
	public final void play() {
		// Releasing the previous player first keeps at most one MediaPlayer in this view.
		stop();
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener(new PlayerCompletionListener(this));
			// The animation drawable is shown before the blocking prepare, but its frames only
			// start cycling after start().
			this.setImageDrawable(animation);
			mediaPlayer.setDataSource(this.soundUrl);
			// prepare() is synchronous, so a remote URL blocks the calling thread until it is
			// ready. On failure the error is printed, the player is released and the default
			// drawable is shown again.
			mediaPlayer.prepare();
			mediaPlayer.start();
			animation.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			stop();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			stop();
		} catch (IOException e) {
			e.printStackTrace();
			stop();
		}
	}

	/**
	 * @param url
	 * @param style
	 */
	public final void setSoundSource(String url, VoiceAnimationStyle style) {
		this.soundUrl = url;
		int[] ids = style.getFrameResIds();
		// Each frame lasts 300 ms, and with one-shot off the sequence loops until stop().
		for (int i = 0; i < ids.length; i++) {
			animation.addFrame(getResources().getDrawable(ids[i]), 300);
		}
		animation.setOneShot(false);

		// left2right and right2left each get their own stopped image; every other style uses the
		// shared default.
		switch (style) {
		case left2right:
			defaultDrawable = context.getResources().getDrawable(R.drawable.talk_your_voice_default);
			break;
		case right2left:
			defaultDrawable = context.getResources().getDrawable(R.drawable.talk_my_voice_default);
			break;
		default:
			defaultDrawable = context.getResources().getDrawable(R.drawable.help_default_voice);
			break;
		}

	}

	/**
	 * 停止播放
	 */
	public final void stop() {
		// With no player this does nothing, so calls after the first have no effect.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
			animation.stop();
			// defaultDrawable is null until setSoundSource runs, and then the image is cleared.
			this.setImageDrawable(defaultDrawable);
		}
	}

	/**
	 * 当前是否正在播放
	 * 
	 * @return
	 */
	public final boolean isPlaying() {
		// False when no player exists, as before play() or after stop().
		return mediaPlayer == null ? false : mediaPlayer.isPlaying();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Compares animation, context, player and URL, the same fields hashCode combines;
		// defaultDrawable is not compared.
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		PlayerView other = (PlayerView) obj;
		if (animation == null) {
			if (other.animation != null) {
				return false;
			}
		} else if (!animation.equals(other.animation)) {
			return false;
		}
		if (context == null) {
			if (other.context != null) {
				return false;
			}
		} else if (!context.equals(other.context)) {
			return false;
		}
		if (mediaPlayer == null) {
			if (other.mediaPlayer != null) {
				return false;
			}
		} else if (!mediaPlayer.equals(other.mediaPlayer)) {
			return false;
		}
		if (soundUrl == null) {
			if (other.soundUrl != null) {
				return false;
			}
		} else if (!soundUrl.equals(other.soundUrl)) {
			return false;
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((animation == null) ? 0 : animation.hashCode());
		result = prime * result + ((context == null) ? 0 : context.hashCode());
		result = prime * result + ((mediaPlayer == null) ? 0 : mediaPlayer.hashCode());
		result = prime * result + ((soundUrl == null) ? 0 : soundUrl.hashCode());
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "PlayerView [mediaPlayer=" + mediaPlayer + ", ad=" + animation + ", soundUrl=" + soundUrl + ", context="
				+ context + "]";
	}
}
