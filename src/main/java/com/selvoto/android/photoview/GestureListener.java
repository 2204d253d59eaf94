/*
 * Handles only long presses from a GestureDetector and passes them to the attacher's long click
 * listener, if one is set.
 */
package com.selvoto.android.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureListener extends GestureDetector.SimpleOnGestureListener {

    final PhotoViewAttacher attacher;

    GestureListener(PhotoViewAttacher attacher) {
        this.attacher = attacher;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (attacher.longClickListener != null) {
            // The view is read from the attacher's reference at press time, not held by this
            // listener.
            attacher.longClickListener.onLongClick(attacher.imageViewReference.get());
        }
    }

}
