/*
 * Gallery adapter over a list that may be null, in which case it reports no items. For each
 * position it builds a fresh fixed-size ImageView cell and hands it to a GalleryItemFactory, which
 * fills or replaces the cell.
 */
package com.selvoto.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

public final class GalleryAdapter<T> extends BaseAdapter {
	private Context context;
	private List<T> items;
	/**
	 * Must be set through setItemFactory before the gallery asks for views, because getView calls
	 * it without a null check.
	 */
	private GalleryItemFactory itemFactory;

	public GalleryAdapter(Context context, List<T> items) {
		this.items = items;
		this.context = context;
	}
	
	public void setItemFactory(GalleryItemFactory itemFactory) {
		this.itemFactory = itemFactory;
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call creates a new ImageView instead of reusing an old
		// cell.
		ImageView container = new ImageView(context);
		container.setScaleType(ImageView.ScaleType.FIT_XY);
		// Gallery.LayoutParams takes raw pixel sizes, so each cell is 68 by 68 pixels whatever the
		// screen density.
		Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(68, 68);
		container.setLayoutParams(layoutParams);
		
		return itemFactory.createGalleryItem(position, container);
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
