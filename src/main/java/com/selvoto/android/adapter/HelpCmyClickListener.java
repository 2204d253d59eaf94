/*
 * Forwards an icon click to the adapter's CmySelectListener.onSelect2 with the zero-based row
 * position fixed at creation.
 */
package com.selvoto.android.adapter;

import android.view.View;

final class HelpCmyClickListener implements View.OnClickListener {
	final HelpCmyAdapter adapter;
	private final int position;

	HelpCmyClickListener(HelpCmyAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
			adapter.listener.onSelect2(position);
	}

}
