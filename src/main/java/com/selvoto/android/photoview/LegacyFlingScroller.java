/*
 * FlingScroller backed by android.widget.Scroller, so it works on any API level but never
 * overscrolls past its bounds.
 */
package com.selvoto.android.photoview;

import android.content.Context;
import android.widget.Scroller;

final class LegacyFlingScroller extends FlingScroller {

    private Scroller scroller;

    public LegacyFlingScroller(Context context) {
        scroller = new Scroller(context);
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        // Scroller stops the fling at the given min and max bounds on each axis.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    @Override
    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }

    @Override
    public void forceFinished() {
        // Passing true ends the fling at once, and the current X and Y stay where they are.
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
