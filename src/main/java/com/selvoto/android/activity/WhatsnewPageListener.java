/*
 * Keeps the guide's five page indicators in step with the ViewPager by setting every indicator's
 * image again on each page selection.
 */
package com.selvoto.android.activity;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.selvoto.android.R;

/**
 * Lights the indicator of the page shown (page1 to page5) and dims the others.
 */
final class WhatsnewPageListener implements ViewPager.OnPageChangeListener {
	final Whatsnew activity;

	WhatsnewPageListener(Whatsnew activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageSelected(int position) {
		// The array is built from the activity's fields on each call. Position 0 maps to
		// indicator1, so for example position 2 lights indicator3; a position of 5 or more lights
		// none.
		ImageView[] indicators = { activity.indicator1, activity.indicator2, activity.indicator3,
				activity.indicator4, activity.indicator5 };
		for (int i = 0; i < indicators.length; i++) {
			indicators[i].setImageResource(i == position ? R.drawable.face_page_focused
					: R.drawable.face_page_unfocused);
		}
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
