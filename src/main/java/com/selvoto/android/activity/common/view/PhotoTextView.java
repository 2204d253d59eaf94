/*
 * Page counter view that draws the text before the first slash larger than the rest.
 */
package com.selvoto.android.activity.common.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * ImageBrowserActivity大图浏览页面TextView
 *
 */
public class PhotoTextView extends HandyTextView {

	public PhotoTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PhotoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoTextView(Context context) {
		super(context);
	}
	/**
	 * 设置特别TextView显示"1/9"，用于文本大小变化
	 */
	@Override
	public void setText(CharSequence text, BufferType type) {
		// Example: in "3/9", "/9" keeps the view's size and "3" is drawn at the text size plus 10
		// pixels; AbsoluteSizeSpan with one argument takes pixels. Text without a slash is passed
		// through unchanged. Null goes to the else branch, where HandyTextView turns it into an
		// empty string.
		if(!TextUtils.isEmpty(text) && text.toString().contains("/")){
			String[] texts = text.toString().split("/");
			SpannableString sp = new SpannableString(text);
		    sp.setSpan(new AbsoluteSizeSpan((int)(this.getTextSize()+10)), 0, texts[0].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		    super.setText(sp, type);
		}else{
			super.setText(text, type);
		}
	}
}
