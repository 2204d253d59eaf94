/*
 * Adapts ScaleGestureDetector callbacks to the owning detector's gesture listener, passing each
 * step's scale factor and the pinch focus point.
 */
package com.selvoto.android.photoview;

import android.view.ScaleGestureDetector;

/**
 * Forwards each pinch step to the owner's listener.
 */
final class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener
{
    final ScaleDragDetector owner;

    ScaleListener( ScaleDragDetector dragDetector )
    {
        owner = dragDetector;
    }

    @Override
    public final boolean onScale( ScaleGestureDetector detector )
    {
        owner.listener.onScale( detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY() );
        // Returning true marks the step as consumed, so the next factor is measured from this step
        // rather than from the start of the pinch.
        return true;
    }

    @Override
    public final boolean onScaleBegin( ScaleGestureDetector detector )
    {
        // Returning true lets the scale gesture begin; false would make the detector ignore the
        // pinch.
        return true;
    }

    @Override
    public final void onScaleEnd( ScaleGestureDetector detector )
    {
        // Do nothing
    }
}
