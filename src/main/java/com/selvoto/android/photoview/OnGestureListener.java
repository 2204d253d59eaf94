/*
 * Receives the drag, fling and pinch-scale results reported by this package's detectors.
 */
package com.selvoto.android.photoview;

public interface OnGestureListener
{
    void onDrag( float dx, float dy );

    void onFling( float startX, float startY, float velocityX, float velocityY );

    void onScale( float scaleFactor, float focusX, float focusY );
}
