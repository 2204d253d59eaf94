/*
 * ViewPager that can ignore swipes. With swipeEnabled false it claims every intercept and reports
 * touches as unhandled. While enabled it defers to ViewPager, but swallows an
 * IllegalArgumentException from interception and returns false.
 */
package com.selvoto.android.activity.common.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止滑动的ViewPager
 *
 */
public class ScrollViewPager extends ViewPager {
	
	private boolean swipeEnabled = true;

	public ScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewPager(Context context) {
		super(context);
	}
	
	@Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.swipeEnabled) {
			return super.onTouchEvent(event);
		}

		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (this.swipeEnabled) {
			try{
				return super.onInterceptTouchEvent(event);
			}catch(IllegalArgumentException e){
			}
			return false;
		}
		// Returning true takes every touch away from the child pages while swiping is off.
		return true;
	}

}
