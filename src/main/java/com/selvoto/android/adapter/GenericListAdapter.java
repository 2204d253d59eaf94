/*
 * List adapter that inflates one layout resource per row and hands binding to an ItemViewProvider.
 * A layout is inflated only when the list passes no recycled convertView. The item list can be
 * swapped with setItems, and count keeps the last list size seen.
 */
package com.selvoto.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvoto.android.base.BaseListAdapter;

import java.util.List;

public final class GenericListAdapter<T> extends BaseListAdapter {
	private List<T> items;
	private ItemViewProvider viewProvider;
	/**
	 * Last size read from items; getCount refreshes it whenever the list is non-null and otherwise
	 * returns the stored value.
	 */
	private int count;
	private Context context;
	private Integer layoutResId;
	private LayoutInflater inflater;
	
	public GenericListAdapter(Context context, List<T> items, Integer layoutResId) {
		this.context = context;
		this.items = items;
		if (items != null) this.count = items.size();
		// The layout id is required, so a null id fails in the constructor with
		// NullPointerException instead of at the first inflate.
		if (layoutResId == null) throw new NullPointerException(" param source can not be null ! ");
		this.layoutResId = layoutResId;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setViewProvider(ItemViewProvider viewProvider) {
		this.viewProvider = viewProvider;
	}
	
	/**
	 * Only swaps the reference and does not notify observers, so the caller has to trigger the
	 * redraw.
	 */
	public void setItems(List<T> items) {
		this.items = items;
	}
	
	@Override
	public int getCount() {
		if (items != null) {
			this.count = items.size();
		}
		return this.count;
	}

	@Override
	public T getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) convertView = inflater.inflate(layoutResId, null);
		// viewProvider must be set before rows are drawn, since it is called without a null check.
		return viewProvider.createItemView(position, convertView);
	}
}
