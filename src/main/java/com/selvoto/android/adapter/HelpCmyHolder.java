/*
 * Caches the name text, clickable icon and picture views of one HelpCmyAdapter row; it is stored
 * as the row's tag.
 */
package com.selvoto.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class HelpCmyHolder {
	final HelpCmyAdapter adapter;
	HelpCmyHolder(HelpCmyAdapter adapter){
		this.adapter = adapter;
	}

	TextView name;
	ImageView icon;
	ImageView photo;
}
