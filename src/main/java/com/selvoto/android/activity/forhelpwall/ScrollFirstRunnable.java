/*
 * Deferred task that smooth-scrolls the activity's cmyScroll to the x offset given at
 * construction, with a y offset of 0.
 */
package com.selvoto.android.activity.forhelpwall;

final class ScrollFirstRunnable implements Runnable {

    final ForHelpPopWindowActivity activity;

    public final void run() {
        activity.cmyScroll.smoothScrollTo(position, 0);
    }

    private final int position;

    ScrollFirstRunnable(final ForHelpPopWindowActivity activity, final int position) {
        this.activity = activity;
        this.position = position;
    }
}
