/*
 * Horizontal strip that turns each adapter item into a child view with a click listener carrying
 * the full image URL list and that item's index.
 */
package com.selvoto.android.activity.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.selvoto.android.adapter.GalleryDetailAdapter;

import java.util.ArrayList;

public class MyGalleryViewLayout extends LinearLayout {

	Context context;

	public MyGalleryViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 添加图片列表
	 * 
	 * @param adapter
	 */
	public final void addGalleryViews(GalleryDetailAdapter adapter) {
		// Each view is requested fresh with no convertView or parent, padded 10 px left and right,
		// and appended after any children already present; nothing is removed first.
		for (int i = 0; i < adapter.getCount(); i++) {
			View tmp = adapter.getView(i, null, null);
			tmp.setPadding(10, 0, 10, 0);
			ArrayList<String> urls = adapter.getImageUrls();
			GalleryImageClickListener gpl = new GalleryImageClickListener(this,urls, i);
			tmp.setOnClickListener(gpl);
			this.setOrientation(LinearLayout.HORIZONTAL);
			this.addView(tmp, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}
}
