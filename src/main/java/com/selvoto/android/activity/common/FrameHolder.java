package com.selvoto.android.activity.common;

import android.os.AsyncTask;

/**
 * 缩小归位后台任务：逐步放大边框，直到与屏幕同宽，且不超出图片最初的位置。
 */
final class FrameHolder extends AsyncTask<Void, Integer, Void> {
	// 每步横向移动的像素
	private static final float STEP = 8f;

	final DragImageView view;
	private int screenWidth;
	private int width;
	private int left, top, right, bottom;
	// 横向、纵向步长（纵向按宽高比例）
	private float stepH, stepV;

	FrameHolder(DragImageView view, int screenWidth, int width, int height) {
		this.view = view;
		this.screenWidth = screenWidth;
		this.width = width;
		stepH = STEP;
		stepV = (float) height / width * STEP;
	}

	final void setBounds(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Each step grows the frame by stepH per side, clamped to the bounds of the first layout,
		// and hands it to the UI thread.
		while (width <= screenWidth) {
			left -= stepH;
			top -= stepV;
			right += stepH;
			bottom += stepV;
			width += 2 * stepH;

			left = Math.max(left, view.initLeft);
			top = Math.max(top, view.initTop);
			right = Math.min(right, view.initRight);
			bottom = Math.min(bottom, view.initBottom);

			view.post(new FrameUpdater(this, new Integer[] { left, top, right, bottom }));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
