/*
 * Base for touch processors that take MotionEvents, report whether a gesture is in progress and
 * hold a gesture listener.
 */
package com.selvoto.android.photoview;

import android.view.MotionEvent;

public abstract class TouchHandler {

	OnGestureListener listener;

	public abstract boolean onTouchEvent(MotionEvent event);

	public abstract boolean isInProgress();

}
