/*
 * Caches the five text views of one place row, built once per inflated view by PoiListAdapter.
 */
package com.selvoto.android.adapter;

import android.widget.TextView;

final class PoiViewHolder {
    final PoiListAdapter adapter;

    TextView typeView;
    TextView nameView;
    TextView distanceView;
    TextView addressView;
    TextView telephoneView;

    PoiViewHolder(PoiListAdapter adapter) {
        this.adapter = adapter;
    }
}
