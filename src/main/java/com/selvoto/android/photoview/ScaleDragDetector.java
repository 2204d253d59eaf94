/*
 * Adds pinch-to-scale on top of multi-pointer dragging. Each event goes first to a
 * ScaleGestureDetector, whose ScaleListener forwards each scale step to listener, and then through
 * the drag logic of the parent classes.
 */
package com.selvoto.android.photoview;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

@TargetApi(8)
final class ScaleDragDetector extends MultiPointerDragDetector
{

    private final ScaleGestureDetector.OnScaleGestureListener scaleListener;
    private final ScaleGestureDetector scaleDetector;

    public ScaleDragDetector( Context context )
    {
        super( context );

        scaleListener = new ScaleListener( this );
        scaleDetector = new ScaleGestureDetector( context, scaleListener );
    }

    @Override
    public final boolean isInProgress()
    {
        return scaleDetector.isInProgress();
    }

    @Override
    public final boolean onTouchEvent( MotionEvent event )
    {
        // The scale detector's result is ignored; the value returned comes from DragDetector,
        // which is true for every event.
        scaleDetector.onTouchEvent( event );
        return super.onTouchEvent( event );
    }
}
