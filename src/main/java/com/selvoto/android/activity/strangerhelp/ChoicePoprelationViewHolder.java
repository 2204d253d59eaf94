/*
 * Holds the views of one ChoicePoprelationListAdapter row, stored as the row's tag, so rebinding
 * skips findViewById.
 */
package com.selvoto.android.activity.strangerhelp;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class ChoicePoprelationViewHolder {

	public ChoicePoprelationViewHolder(ChoicePoprelationListAdapter onselectedlistadapter) {
		adapter = onselectedlistadapter;
	}

	final ChoicePoprelationListAdapter adapter;
	ImageView headPhoto;
	TextView nameText;
	ImageView sexImage;
	TextView sayText;
	CheckBox checkBox;
}
