package com.selvoto.android.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/**
 * Posts a runnable for the next animation frame; before Jelly Bean it waits one frame (about 16
 * ms) instead.
 */
final class Compat {

	private static final int SIXTY_FPS_INTERVAL = 1000 / 60;

	public static void postOnAnimation(View view, Runnable runnable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			postOnAnimationJellyBean(view, runnable);
		} else {
			view.postDelayed(runnable, SIXTY_FPS_INTERVAL);
		}
	}

	@TargetApi(16)
	private static void postOnAnimationJellyBean(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}

}
