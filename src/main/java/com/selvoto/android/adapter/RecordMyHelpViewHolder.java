/*
 * Holds one row's child views, found once when the row is inflated and stored as its tag by
 * RecordMyHelpAdapter, so rebinding skips findViewById.
 */
package com.selvoto.android.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class RecordMyHelpViewHolder {
	final RecordMyHelpAdapter adapter;
	
	ImageView headPhoto;
	TextView nameText; 
	ImageView sexImage;
	TextView  dateTimeText; 
	TextView  contentText; 
	ImageView wallMessageIcon;
	ImageView thanksIcon;
	LinearLayout replyLayout;
	TextView replyDateTimeText;
	TextView replyContentText;
	
	RecordMyHelpViewHolder(RecordMyHelpAdapter adapter) {
		super();
		this.adapter = adapter;
	}
}
