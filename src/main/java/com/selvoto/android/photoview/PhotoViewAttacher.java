package com.selvoto.android.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.lang.ref.WeakReference;

/**
 * Gives an ImageView pinch zoom, drag, fling and double-tap zoom through its image matrix. The
 * image is first fitted to the centre of the view (base matrix); the gestures then change the
 * supplementary matrix, which is kept inside the view's bounds.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener,
		GestureDetector.OnDoubleTapListener, ViewTreeObserver.OnGlobalLayoutListener {

	static final float DEFAULT_MAX_SCALE = 3.0f;
	static final float DEFAULT_MID_SCALE = 1.75f;
	static final float DEFAULT_MIN_SCALE = 1.0f;

	// Which horizontal edge the image touches
	static final int EDGE_NONE = -1;
	static final int EDGE_LEFT = 0;
	static final int EDGE_RIGHT = 1;
	static final int EDGE_BOTH = 2;

	private float minScale = DEFAULT_MIN_SCALE;
	private float midScale = DEFAULT_MID_SCALE;
	private float maxScale = DEFAULT_MAX_SCALE;

	WeakReference<ImageView> imageViewReference;
	private ViewTreeObserver viewTreeObserver;

	// Gesture Detectors
	private GestureDetector gestureDetector;
	private TouchHandler scaleDragDetector;

	// These are set so we don't keep allocating them on the heap
	private final Matrix baseMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	final Matrix suppMatrix = new Matrix();
	private final RectF displayRect = new RectF();
	private final float[] matrixValues = new float[9];

	View.OnLongClickListener longClickListener;

	private int ivTop, ivRight, ivBottom, ivLeft;
	private FlingRunnable currentFlingRunnable;
	private int scrollEdge = EDGE_BOTH;

	public PhotoViewAttacher(ImageView imageView) {
		imageViewReference = new WeakReference<ImageView>(imageView);

		imageView.setOnTouchListener(this);

		viewTreeObserver = imageView.getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(this);

		// Make sure we using MATRIX Scale Type
		imageView.setScaleType(ScaleType.MATRIX);

		if (!imageView.isInEditMode()) {
			Context context = imageView.getContext();
			// Pinch needs ScaleGestureDetector (API 8) and pointer ids need API 5.
			if (Build.VERSION.SDK_INT >= 8) {
				scaleDragDetector = new ScaleDragDetector(context);
			} else if (Build.VERSION.SDK_INT >= 5) {
				scaleDragDetector = new MultiPointerDragDetector(context);
			} else {
				scaleDragDetector = new DragDetector(context);
			}
			scaleDragDetector.listener = this;

			gestureDetector = new GestureDetector(context, new GestureListener(this));
			gestureDetector.setOnDoubleTapListener(this);

			update();
		}
	}

	/**
	 * Detaches from the image view; the zoom and fling runnables stop once this returns null.
	 */
	public final void cleanup() {
		if (null != imageViewReference) {
			ImageView imageView = imageViewReference.get();
			if (null != imageView) {
				imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				imageView.setOnTouchListener(null);
			}
		}
		cancelFling();
		gestureDetector = null;
		imageViewReference = null;
	}

	/**
	 * Returns null once the attacher is cleaned up or the view is gone.
	 */
	public final ImageView getImageView() {
		ImageView imageView = null;
		if (null != imageViewReference) {
			imageView = imageViewReference.get();
		}
		return imageView;
	}

	public final float getScale() {
		return getValue(suppMatrix, Matrix.MSCALE_X);
	}

	/**
	 * Image bounds as displayed now, or null without an image.
	 */
	final RectF getDisplayRect() {
		checkMatrixBounds();
		return getDisplayRect(getDrawMatrix());
	}

	@Override
	public final boolean onDoubleTap(MotionEvent ev) {
		// Steps min -> mid -> max -> min around the tapped point.
		try {
			float scale = getScale();
			float x = ev.getX();
			float y = ev.getY();

			if (scale < midScale) {
				zoomTo(midScale, x, y);
			} else if (scale >= midScale && scale < maxScale) {
				zoomTo(maxScale, x, y);
			} else {
				zoomTo(minScale, x, y);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// Can sometimes happen when getX() and getY() is called
		}

		return true;
	}

	@Override
	public final boolean onDoubleTapEvent(MotionEvent e) {
		// Wait for the confirmed onDoubleTap() instead
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	public final void onDrag(float dx, float dy) {
		ImageView imageView = getImageView();

		if (null != imageView && hasDrawable(imageView)) {
			suppMatrix.postTranslate(dx, dy);
			checkAndDisplayMatrix();

			// Once the image is at its edge, let the parent (the pager) take the drag.
			if (!scaleDragDetector.isInProgress()) {
				if (scrollEdge == EDGE_BOTH || (scrollEdge == EDGE_LEFT && dx >= 1f)
						|| (scrollEdge == EDGE_RIGHT && dx <= -1f)) {
					ViewParent parent = imageView.getParent();
					if (null != parent) {
						parent.requestDisallowInterceptTouchEvent(false);
					}
				}
			}
		}
	}

	@Override
	public final void onFling(float startX, float startY, float velocityX, float velocityY) {
		ImageView imageView = getImageView();
		if (hasDrawable(imageView)) {
			currentFlingRunnable = new FlingRunnable(this, imageView.getContext());
			currentFlingRunnable.fling(imageView.getWidth(), imageView.getHeight(), (int) velocityX,
					(int) velocityY);
			imageView.post(currentFlingRunnable);
		}
	}

	@Override
	public final void onGlobalLayout() {
		ImageView imageView = getImageView();

		if (null != imageView) {
			final int top = imageView.getTop();
			final int right = imageView.getRight();
			final int bottom = imageView.getBottom();
			final int left = imageView.getLeft();

			// The base matrix depends on the view's size, so it is rebuilt when the bounds change.
			if (top != ivTop || bottom != ivBottom || left != ivLeft || right != ivRight) {
				updateBaseMatrix(imageView.getDrawable());

				ivTop = top;
				ivRight = right;
				ivBottom = bottom;
				ivLeft = left;
			}
		}
	}

	@Override
	public final void onScale(float scaleFactor, float focusX, float focusY) {
		if (hasDrawable(getImageView()) && (getScale() < maxScale || scaleFactor < 1f)) {
			suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
			checkAndDisplayMatrix();
		}
	}

	@Override
	public final boolean onTouch(View v, MotionEvent ev) {
		boolean handled = false;

		if (hasDrawable((ImageView) v)) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// First, disable the Parent from intercepting the touch event
				ViewParent parent = v.getParent();
				if (null != parent) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
				// If we're flinging, and the user presses down, cancel fling
				cancelFling();
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// If the user has zoomed less than min scale, zoom back to min scale
				if (getScale() < minScale) {
					RectF rect = getDisplayRect();
					if (null != rect) {
						v.post(new AnimatedZoomRunnable(this, getScale(), minScale, rect.centerX(),
								rect.centerY()));
						handled = true;
					}
				}
				break;
			}

			// Check to see if the user double tapped
			if (null != gestureDetector && gestureDetector.onTouchEvent(ev)) {
				handled = true;
			}

			// Finally, try the Scale/Drag detector
			if (null != scaleDragDetector && scaleDragDetector.onTouchEvent(ev)) {
				handled = true;
			}
		}

		return handled;
	}

	/**
	 * Rebuilds the base matrix for the current drawable and resets the zoom. PhotoView calls this
	 * whenever its image changes.
	 */
	public final void update() {
		ImageView imageView = getImageView();

		if (null != imageView) {
			// Make sure we using MATRIX Scale Type
			imageView.setScaleType(ScaleType.MATRIX);

			// Update the base matrix using the current drawable
			updateBaseMatrix(imageView.getDrawable());
		}
	}

	final Matrix getDrawMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}

	private void cancelFling() {
		if (null != currentFlingRunnable) {
			currentFlingRunnable.cancelFling();
			currentFlingRunnable = null;
		}
	}

	/**
	 * Keeps the image inside the view, then shows it.
	 */
	final void checkAndDisplayMatrix() {
		checkMatrixBounds();
		setImageViewMatrix(getDrawMatrix());
	}

	/**
	 * An axis on which the image is smaller than the view is centred; otherwise no gap may open at
	 * either edge.
	 */
	private void checkMatrixBounds() {
		final ImageView imageView = getImageView();
		if (null == imageView) {
			return;
		}

		final RectF rect = getDisplayRect(getDrawMatrix());
		if (null == rect) {
			return;
		}

		final float height = rect.height(), width = rect.width();
		float deltaX = 0, deltaY = 0;

		final int viewHeight = imageView.getHeight();
		if (height <= viewHeight) {
			deltaY = (viewHeight - height) / 2 - rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = viewHeight - rect.bottom;
		}

		final int viewWidth = imageView.getWidth();
		if (width <= viewWidth) {
			deltaX = (viewWidth - width) / 2 - rect.left;
			scrollEdge = EDGE_BOTH;
		} else if (rect.left > 0) {
			scrollEdge = EDGE_LEFT;
			deltaX = -rect.left;
		} else if (rect.right < viewWidth) {
			deltaX = viewWidth - rect.right;
			scrollEdge = EDGE_RIGHT;
		} else {
			scrollEdge = EDGE_NONE;
		}

		// Finally actually translate the matrix
		suppMatrix.postTranslate(deltaX, deltaY);
	}

	private RectF getDisplayRect(Matrix matrix) {
		ImageView imageView = getImageView();

		if (null != imageView) {
			Drawable d = imageView.getDrawable();
			if (null != d) {
				displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				matrix.mapRect(displayRect);
				return displayRect;
			}
		}
		return null;
	}

	private float getValue(Matrix matrix, int whichValue) {
		matrix.getValues(matrixValues);
		return matrixValues[whichValue];
	}

	private void resetMatrix() {
		suppMatrix.reset();
		setImageViewMatrix(getDrawMatrix());
		checkMatrixBounds();
	}

	private void setImageViewMatrix(Matrix matrix) {
		ImageView imageView = getImageView();
		if (null != imageView) {
			imageView.setImageMatrix(matrix);
		}
	}

	/**
	 * Fits the drawable into the centre of the view, keeping its aspect ratio.
	 */
	private void updateBaseMatrix(Drawable d) {
		ImageView imageView = getImageView();
		if (null == imageView || null == d) {
			return;
		}

		final float viewWidth = imageView.getWidth();
		final float viewHeight = imageView.getHeight();
		final int drawableWidth = d.getIntrinsicWidth();
		final int drawableHeight = d.getIntrinsicHeight();

		baseMatrix.reset();

		RectF tempSrc = new RectF(0, 0, drawableWidth, drawableHeight);
		RectF tempDst = new RectF(0, 0, viewWidth, viewHeight);
		baseMatrix.setRectToRect(tempSrc, tempDst, Matrix.ScaleToFit.CENTER);

		resetMatrix();
	}

	private void zoomTo(float scale, float focalX, float focalY) {
		ImageView imageView = getImageView();
		if (null != imageView) {
			imageView.post(new AnimatedZoomRunnable(this, getScale(), scale, focalX, focalY));
		}
	}

	private static boolean hasDrawable(ImageView imageView) {
		return null != imageView && null != imageView.getDrawable();
	}
}
