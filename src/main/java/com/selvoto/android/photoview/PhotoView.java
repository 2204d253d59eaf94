package com.selvoto.android.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * ImageView with pinch zoom, drag, fling and double-tap zoom, all handled by its
 * PhotoViewAttacher.
 */
public class PhotoView extends ImageView {

	private final PhotoViewAttacher attacher;

	public PhotoView(Context context) {
		super(context);
		attacher = new PhotoViewAttacher(this);
	}

	/**
	 * setImageBitmap ends here too, so every new image resets the zoom. The
	 * superclass constructor may call this before the attacher exists.
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (null != attacher) {
			attacher.update();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		attacher.cleanup();
		super.onDetachedFromWindow();
	}

}
