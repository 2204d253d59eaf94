package com.selvoto.android.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * Serves the guide's five prebuilt pages. The page object is the page view itself.
 */
final class WhatsnewPagerAdapter extends PagerAdapter {
	final Whatsnew activity;
	private final ArrayList<View> pages;

	WhatsnewPagerAdapter(Whatsnew activity, ArrayList<View> pages) {
		this.activity = activity;
		// The list the activity passes in is stored as is, so getCount and the page lookups follow
		// that same list.
		this.pages = pages;
	}

	@Override
	public final void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pages.get(position));
	}

	@Override
	public final int getCount() {
		return pages.size();
	}

	@Override
	public final Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pages.get(position));
		// Returning the page view itself as the key is what lets isViewFromObject match pages with
		// a plain identity test.
		return pages.get(position);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
