/*
 * Holds one request row's child views; UnresolvedForHelpAdapter creates it once for each inflated
 * row and keeps it as the view's tag for reuse.
 */
package com.selvoto.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class UnresolvedForHelpViewHolder {
	final UnresolvedForHelpAdapter adapter;
	
	TextView dateTimeText;
	ImageView stateImage;
	TextView  contentText;
	ImageView contentImage;
	TextView photoMoreText;
	ImageView voiceIcon;
	TextView voiceTimeText;
	TextView replyCountText;
	TextView resendCountText;
	ImageView stateIcon;
	
	UnresolvedForHelpViewHolder(UnresolvedForHelpAdapter adapter) {
		super();
		this.adapter = adapter;
	}
}
