/*
 * Holds the child views of one community row so CommunityListAdapter.getView can fill them; a new
 * instance is made on each bind call.
 */
package com.selvoto.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class CommunityViewHolder {
    final CommunityListAdapter adapter;

    TextView nameView;
    TextView sayView;
    TextView countView;
    TextView maxCountView;
    ImageView headPicView;
    ImageView vipIconView;
    ImageView submenuView;
    public TextView distanceView;

    CommunityViewHolder(CommunityListAdapter adapter) {
        this.adapter = adapter;
    }
}
