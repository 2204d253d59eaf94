package com.selvoto.android.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.os.Build;
import android.widget.ImageView;

/**
 * Moves the image along a fling, one scroller step per animation frame, until the scroller stops
 * or the attacher loses its image view.
 */
final class FlingRunnable implements Runnable {

	final PhotoViewAttacher attacher;
	private final FlingScroller scroller;
	private int currentX, currentY;

	FlingRunnable(PhotoViewAttacher attacher, Context context) {
		this.attacher = attacher;
		// OverScroller needs Gingerbread (API 9).
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			scroller = new LegacyFlingScroller(context);
		} else {
			scroller = new ModernFlingScroller(context);
		}
	}

	final void cancelFling() {
		scroller.forceFinished();
	}

	/**
	 * Scroll positions are minus the image's displayed left and top; an axis on which the image
	 * fits inside the view does not move.
	 */
	final void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
		final RectF rect = attacher.getDisplayRect();
		if (null == rect) {
			return;
		}

		final int startX = Math.round(-rect.left);
		final int minX, maxX, minY, maxY;

		if (viewWidth < rect.width()) {
			minX = 0;
			maxX = Math.round(rect.width() - viewWidth);
		} else {
			minX = maxX = startX;
		}

		final int startY = Math.round(-rect.top);
		if (viewHeight < rect.height()) {
			minY = 0;
			maxY = Math.round(rect.height() - viewHeight);
		} else {
			minY = maxY = startY;
		}

		currentX = startX;
		currentY = startY;

		// If we actually can move, fling the scroller
		if (startX != maxX || startY != maxY) {
			scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
		}
	}

	@Override
	public void run() {
		ImageView imageView = attacher.getImageView();
		if (null != imageView && scroller.computeScrollOffset()) {

			final int newX = scroller.getCurrX();
			final int newY = scroller.getCurrY();

			attacher.suppMatrix.postTranslate(currentX - newX, currentY - newY);
			attacher.checkAndDisplayMatrix();

			currentX = newX;
			currentY = newY;

			// Post On animation
			Compat.postOnAnimation(imageView, this);
		}
	}
}
