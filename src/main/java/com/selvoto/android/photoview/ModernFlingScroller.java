/*
 * FlingScroller backed by OverScroller, passing each call through to it and giving a fling no
 * overscroll beyond its bounds.
 */
package com.selvoto.android.photoview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;

/**
 * The annotation only silences lint for the API 9 OverScroller; it does no check when the code
 * runs, so callers must create this class only on Gingerbread or later.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
final class ModernFlingScroller extends FlingScroller {

	private OverScroller scroller;

    public ModernFlingScroller(Context context) {
        scroller = new OverScroller(context);
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        // The last two arguments are the overscroll ranges; zero keeps the fling inside min and
        // max, like the legacy version.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
    }

    @Override
    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }

    @Override
    public void forceFinished() {
        scroller.forceFinished(true);
    }

    @Override
    public int getCurrX() {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return scroller.getCurrY();
    }

}
