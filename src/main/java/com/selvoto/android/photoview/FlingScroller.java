/*
 * Common fling API hiding which platform scroller runs: start a fling within bounds, poll offsets,
 * read positions, or stop it.
 */
package com.selvoto.android.photoview;

public abstract class FlingScroller {

	public abstract void fling(int startX, int startY, int velocityX,
			int velocityY, int minX, int maxX, int minY, int maxY);

	public abstract boolean computeScrollOffset();

	public abstract void forceFinished();

	public abstract int getCurrX();

	public abstract int getCurrY();

}
