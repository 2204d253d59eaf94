/*
 * Chooses which finger the inherited drag logic reads, then passes every event on to DragDetector.
 * It follows one pointer id from down until up or cancel. If that finger lifts while another stays
 * down, it switches to the other finger and moves lastX and lastY there, so the next drag delta
 * does not jump between fingers.
 */
package com.selvoto.android.photoview;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;

@TargetApi(5)
class MultiPointerDragDetector extends DragDetector
{
    /**
     * -1 means no pointer is followed; it is set on down and cleared on up or cancel.
     */
    private int activePointerId = -1;
    private int activePointerIndex = 0;

    public MultiPointerDragDetector( Context context )
    {
        super( context );
    }

    @Override
    public boolean onTouchEvent( MotionEvent event )
    {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId( 0 );
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activePointerId = -1;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = event.getPointerId( pointerIndex );
                if ( pointerId == activePointerId ) {
                    // The replacement is pointer index 0, or index 1 when index 0 is the one
                    // lifting.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId( newPointerIndex );
                    lastX = event.getX( newPointerIndex );
                    lastY = event.getY( newPointerIndex );
                }
                break;
        }

        // Set before calling super so that getEventX and getEventY read the chosen finger. With no
        // active id, pointer id 0 is looked up, and findPointerIndex gives -1 if that id is
        // absent.
        activePointerIndex = event.findPointerIndex( activePointerId != -1 ? activePointerId : 0 );
        return super.onTouchEvent( event );
    }

    @Override
    final float getEventX( MotionEvent event )
    {
        // An out-of-range index such as -1 makes getX throw, and the primary pointer's x is used
        // instead.
        try {
            return event.getX( activePointerIndex );
        } catch ( Exception e ) {
            return event.getX();
        }
    }

    @Override
    final float getEventY( MotionEvent event )
    {
        try {
            return event.getY( activePointerIndex );
        } catch ( Exception e ) {
            return event.getY();
        }
    }
}
