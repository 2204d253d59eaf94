/*
 * Caches the views of one PopRelationAdapter row; popScoreLayout is public, unlike the other
 * fields, so code outside this package can reach it.
 */
package com.selvoto.android.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class PopRelationViewHolder {

	TextView catalogText;
	ImageView headPhoto;
	TextView nameText;
	ImageView sexImage;
	TextView sayText;
	public LinearLayout popScoreLayout;
	ImageView relationImage;

	final PopRelationAdapter adapter;

	public PopRelationViewHolder(PopRelationAdapter adapter) {
		this.adapter = adapter;
	}

}
