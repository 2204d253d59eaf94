/*
 * Holds the five views of one conversation row, kept as the row's tag for reuse.
 */
package com.selvoto.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class PrivateRecordViewHolder {
	ImageView headPhotoIcon;
	TextView nameText;
	TextView dateTimeText;
	ImageView messageCountIcon;
	TextView sayText;
}
