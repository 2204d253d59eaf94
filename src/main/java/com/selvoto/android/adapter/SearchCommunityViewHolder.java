/*
 * Groups one search row's child views; SearchCommunityAdapter creates a new one on each bind and
 * does not keep it after the call.
 */
package com.selvoto.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class SearchCommunityViewHolder {
	final SearchCommunityAdapter adapter;
	
	ImageView headPic;
	TextView nameText;
	ImageView vipIcon;
	TextView sayText;
	TextView countText;
	TextView maxCountText;
	ImageView submenuIcon;
	
	SearchCommunityViewHolder(SearchCommunityAdapter adapter) {
		super();
		this.adapter = adapter;
	}
}
