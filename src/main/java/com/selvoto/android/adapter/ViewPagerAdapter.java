/*
 * Pages through a fixed list of prebuilt views. instantiateItem adds the view at the page index to
 * the ViewPager and returns that same view as the page key, which isViewFromObject compares by
 * identity. destroyItem removes the view again. No state is saved or restored.
 */
package com.selvoto.android.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * ViewPager适配器
 */
public final class ViewPagerAdapter extends PagerAdapter {
	// 界面列表
	public List<View> views;

	/**
	 * Page indexes go directly into this list, so it must hold one view per page.
	 */
	public ViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	//销毁position位置的界面
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));

	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return views.size();
	}

	// 初始化position位置的界面
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

}
