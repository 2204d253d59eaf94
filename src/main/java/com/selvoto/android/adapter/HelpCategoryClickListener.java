/*
 * Forwards a category button click to the adapter's CategorySelectListener with the zero-based
 * position captured when the row was drawn.
 */
package com.selvoto.android.adapter;

import android.view.View;

final class HelpCategoryClickListener implements View.OnClickListener {
	final HelpCategoryAdapter adapter;
	private final int position;

	HelpCategoryClickListener(HelpCategoryAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
			adapter.listener.onSelect(position);
	}

}
