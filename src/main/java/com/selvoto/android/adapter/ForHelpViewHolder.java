/*
 * Caches the views of one MyForHelpAdapter row; it is created once per inflated view and recovered
 * from the view's tag when a recycled view comes back.
 */
package com.selvoto.android.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ForHelpViewHolder {

	TextView contentText;
	/** 显示第一张图片的imageView */
	ImageView contentImage;
	TextView morePhotosText;
	TextView timeText;
	TextView replyCountText;
	TextView resendCountText;
	/** 标识新消息的imageview */
	ImageView messageCountIcon;
	ImageView stateIcon;
	ImageView helpStateIcon;
	RelativeLayout voiceLayout;
	TextView voiceTimeText;

	final MyForHelpAdapter adapter;

	ForHelpViewHolder(MyForHelpAdapter adapter) {
		this.adapter = adapter;
	}

}
