/*
 * Tracks one touch from down to up and reports it to the inherited listener: moves become onDrag
 * deltas once the finger has gone at least touchSlop from where it was last reported, and the
 * release becomes onFling when the tracked speed reaches minFlingVelocity. lastX and lastY hold
 * that last reported position, and subclasses also reset them. getEventX and getEventY are the
 * hooks subclasses override to choose which pointer is read. A VelocityTracker is obtained on each
 * down and recycled on up or cancel.
 */
package com.selvoto.android.photoview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Turns single-pointer touches into drag and fling calls on listener, and consumes every event.
 */
class DragDetector extends TouchHandler
{
    /**
     * Both come from ViewConfiguration already scaled for screen density: touchSlop in pixels,
     * minFlingVelocity in pixels per second.
     */
    final float minFlingVelocity, touchSlop;
    private VelocityTracker velocityTracker;
    private boolean isDragging;
    /**
     * Until dragging starts these stay at the down point, so the slop test measures total distance
     * from where the touch began rather than per-event steps.
     */
    float lastX, lastY;

    public DragDetector( Context context )
    {
        final ViewConfiguration configuration = ViewConfiguration.get( context );
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent( MotionEvent event )
    {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement( event );
                lastX = getEventX( event );
                lastY = getEventY( event );
                isDragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                final float x = getEventX( event ), y = getEventY( event );
                final float dx = x - lastX, dy = y - lastY;

                // Example: with touchSlop 8, a move of dx 6, dy 8 gives distance 10, so dragging
                // starts and that whole 6,8 from the down point is sent as the first drag.
                if ( !isDragging ) {
                    // Use Pythagoras to see if drag length is larger than
                    // touch slop
                    isDragging = (float) Math.sqrt( dx * dx + dy * dy ) >= touchSlop;
                }

                if ( isDragging ) {
                    listener.onDrag( dx, dy );
                    lastX = x;
                    lastY = y;

                    // The tracker only receives moves once dragging has begun, so small moves
                    // inside the slop do not count toward the fling speed.
                    if ( null != velocityTracker ) {
                        velocityTracker.addMovement( event );
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if ( isDragging && null != velocityTracker ) {
                    lastX = getEventX( event );
                    lastY = getEventY( event );

                    // Compute velocity in pixels per second
                    velocityTracker.addMovement( event );
                    velocityTracker.computeCurrentVelocity( 1000 );

                    final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();

                    // If the velocity is at least minVelocity, call
                    // listener
                    if ( Math.max( Math.abs( vX ), Math.abs( vY ) ) >= minFlingVelocity ) {
                        // A fling is reported when either axis alone reaches the minimum, not
                        // their combined speed, and both velocities are negated. Example: minimum
                        // 50, vX 40, vY -60 gives a maximum of 60, so onFling gets -40, 60.
                        listener.onFling( lastX, lastY, -vX, -vY );
                    }
                }

                // Recycle Velocity Tracker
                if ( null != velocityTracker ) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // Recycle Velocity Tracker
                if ( null != velocityTracker ) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }

        // Returning true for every action keeps the rest of the gesture, including later moves and
        // the up, coming to this handler.
        return true;
    }

    float getEventX( MotionEvent event )
    {
        return event.getX();
    }

    float getEventY( MotionEvent event )
    {
        return event.getY();
    }

    @Override
    public boolean isInProgress()
    {
        // Always false here; ScaleDragDetector overrides it to report an ongoing pinch.
        return false;
    }
}
