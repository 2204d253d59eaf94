/*
 * Reacts when the ranking pager settles on a page. It highlights the selected tab title, greys the
 * other, and slides the cursor from the old page's position to the new one with a 300 ms
 * animation. The offsets are computed once from the activity's cursor geometry, so the listener
 * must be built after onCreate sets cursorOffset and cursorWidth.
 */
package com.selvoto.android.activity.strangerhelp;

import android.graphics.Color;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public final class RankingPageChangeListener implements OnPageChangeListener {

	public RankingPageChangeListener(RankingListActivity activity) {
		offsetOne = 0;
		offsetTwo = 0;
		this.activity = activity;
		// The distance between two cursor positions is one tab width. With cursorOffset 130 and
		// cursorWidth 100, offsetOne = 130 × 2 + 100 = 360 and offsetTwo = 720.
		offsetOne = activity.cursorOffset * 2 + activity.cursorWidth;
		offsetTwo = offsetOne * 2;
	}

	public final void onPageScrollStateChanged(int i) {
	}

	public final void onPageScrolled(int i, float f, int j) {
	}

	/**
	 * The animation's start point comes from the old currentPage and its end point from the new
	 * page. For example, moving from 0 to 1 slides the cursor from 0 to offsetOne.
	 */
	public final void onPageSelected(int i) {
		Animation animation = null;
		switch (i) {
		default:
			break;

		case 0:
			activity.dailyTab.setTextColor(Color.parseColor("#fd9002"));
			activity.weeklyTab.setTextColor(Color.parseColor("#35434d"));
			if (activity.currentPage == 1)
				animation = new TranslateAnimation(offsetOne, 0.0F, 0.0F, 0.0F);
			else if (activity.currentPage == 2)
				animation = new TranslateAnimation(offsetTwo, 0.0F, 0.0F, 0.0F);
			break;

		case 1:
			activity.weeklyTab.setTextColor(Color.parseColor("#fd9002"));
			activity.dailyTab.setTextColor(Color.parseColor("#35434d"));
			if (activity.currentPage == 0)
				animation = new TranslateAnimation(0.0F,
						offsetOne, 0.0F, 0.0F);
			else if (activity.currentPage == 2)
				animation = new TranslateAnimation(offsetTwo, offsetOne, 0.0F,
						0.0F);
			break;

		case 2:
			if (activity.currentPage == 0)
				animation = new TranslateAnimation(0.0F,
						offsetTwo, 0.0F, 0.0F);
			else if (activity.currentPage == 1)
				animation = new TranslateAnimation(offsetOne, offsetTwo, 0.0F,
						0.0F);
			break;
		}
		// Updated only after the start position has been read from the old value.
		activity.currentPage = i;
		// Fill-after keeps the cursor at its end position, since the image matrix still holds only
		// the initial offset.
		animation.setFillAfter(true);
		animation.setDuration(300L);
		activity.cursor.startAnimation(animation);
	}

	int offsetOne;
	int offsetTwo;
	final RankingListActivity activity;
}
