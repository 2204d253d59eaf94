/*
 * Holds the view references for one NearPeopleAdapter row, bound to the adapter instance that
 * created it.
 */
package com.selvoto.android.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class AdapterViewHolder {

	TextView catalogText;
	ImageView headPhoto;
	TextView nameText;
	ImageView sexImage;
	TextView sayText;
	LinearLayout popScoreLayout;
	final NearPeopleAdapter adapter;

	AdapterViewHolder(NearPeopleAdapter adapter) {
		this.adapter = adapter;
	}
}
