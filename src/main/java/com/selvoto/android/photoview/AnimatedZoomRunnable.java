/*
 * Zooms an image step by step toward a target scale around a fixed focal point. Each run
 * multiplies the attacher's supplementary matrix by a fixed factor, redisplays the image and posts
 * itself for the next animation frame. Once the scale reaches or passes the target, it applies one
 * last correcting factor instead.
 */
package com.selvoto.android.photoview;

import android.widget.ImageView;

final class AnimatedZoomRunnable implements Runnable {
	final PhotoViewAttacher attacher;

	private final float focalX, focalY;
	private final float targetScale;
	private final float scaleFactor;

	public AnimatedZoomRunnable(final PhotoViewAttacher attacher,
			final float currentScale, final float targetScale,
			final float focalX, final float focalY) {
		this.attacher = attacher;
		this.targetScale = targetScale;
		this.focalX = focalX;
		this.focalY = focalY;

		// If the two scales are equal, the 0.93 branch is taken: the first run shrinks once, then
		// the check fails and the correction restores the target scale.
		if (currentScale < targetScale) {
			scaleFactor = 1.07f;
		} else {
			scaleFactor = 0.93f;
		}
	}

	@Override
	public void run() {
		ImageView imageView = attacher.getImageView();
		// Stops the animation without any change when the attacher no longer has an image view.
		if (null == imageView)
			return;

		attacher.suppMatrix.postScale(scaleFactor, scaleFactor, focalX, focalY);
		attacher.checkAndDisplayMatrix();

		final float currentScale = attacher.getScale();

		// Keep stepping on each animation frame until the target is passed,
		// then correct the overshoot so the exact target scale is reached.
		if ((scaleFactor > 1f && currentScale < targetScale)
				|| (scaleFactor < 1f && targetScale < currentScale)) {
			Compat.postOnAnimation(imageView, this);
		} else {
			// Worked example from scale 1 to 2: eleven steps of 1.07 give about 2.105, and 2 /
			// 2.105 ≈ 0.95 brings it back to exactly 2.
			final float deltaScale = targetScale / currentScale;
			attacher.suppMatrix.postScale(deltaScale, deltaScale, focalX, focalY);
			attacher.checkAndDisplayMatrix();
		}
	}
}
