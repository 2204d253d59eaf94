/*
 * Click listener for one reply row that passes the row's index to the adapter's current
 * ReplyClickListener when tapped.
 */
package com.selvoto.android.adapter;

import android.view.View;

final class ReplyClickHandler implements View.OnClickListener {
    final ReplyListAdapter adapter;

    private final int position;

    ReplyClickHandler(ReplyListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick(View view) {
	adapter.clickListener.onItemClick(position);
    }
}
