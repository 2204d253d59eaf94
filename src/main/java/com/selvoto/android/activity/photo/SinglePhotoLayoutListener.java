/*
 * Sets photoView's usable size once: the height is screenHeight2 minus the top offset of the
 * visible window frame.
 */
package com.selvoto.android.activity.photo;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

final class SinglePhotoLayoutListener implements
		ViewTreeObserver.OnGlobalLayoutListener {

	final LookSinglePhotoActivity activity;

	SinglePhotoLayoutListener(LookSinglePhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onGlobalLayout() {
		// stateHeight 0 means not yet measured. For example, a frame top of 75 with screenHeight2
		// 1920 gives photoView a height of 1845.
		if (activity.stateHeight == 0) {
			Rect r = new Rect();
			activity.getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(r);
			activity.stateHeight = r.top;

			activity.photoView.setScreenHeight(activity.screenHeight2
					- activity.stateHeight);
			activity.photoView.setScreenWidth(activity.screenWidth2);
		}
	}

}
