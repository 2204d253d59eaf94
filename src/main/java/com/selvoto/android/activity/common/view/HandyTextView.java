/*
 * TextView whose setText turns null into an empty string before the base class sees it.
 */
package com.selvoto.android.activity.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文本为null时显示为空字符串的TextView
 *
 */
public class HandyTextView extends TextView {
    public HandyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HandyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HandyTextView(Context context) {
        super(context);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // TextView's one-argument setText routes through this overload, so it gets the null
        // replacement too.
        super.setText((text == null ? "" : text), type);
    }
}
