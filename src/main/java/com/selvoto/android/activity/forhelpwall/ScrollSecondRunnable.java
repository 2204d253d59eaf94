/*
 * Deferred task that smooth-scrolls the activity's categoryScroll to the x offset given at
 * construction, with a y offset of 0.
 */
package com.selvoto.android.activity.forhelpwall;

final class ScrollSecondRunnable implements Runnable {

    final ForHelpPopWindowActivity activity;

    public final void run() {
        activity.categoryScroll.smoothScrollTo(position, 0);
    }

    private final int position;

    ScrollSecondRunnable(final ForHelpPopWindowActivity activity, final int position) {
        this.activity = activity;
        this.position = position;
    }
}
