/*
 * ViewPager whose intercept check catches IllegalArgumentException from the base class, prints the
 * stack trace and reports no interception, so the touch goes on to the child; other exceptions
 * pass through unchanged.
 */
package com.selvoto.android.activity.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean b = false;
        try {
            b = super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            b = false;
        }
        return b;
    }
}
