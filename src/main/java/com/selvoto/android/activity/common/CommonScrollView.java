/*
 * ScrollView that calls a DoneCallback whenever the user scrolls to within 300 pixels of the
 * bottom of its first child, which must be a LinearLayout. With no listener set, no check is made.
 */
package com.selvoto.android.activity.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/** 自定义ScrollView */
public class CommonScrollView extends ScrollView {
    private int lastScrollY;
    private DoneCallback scrollListener;
    int scrollOffset = 0;
    int backgroundColor = 0xff67a8ef;
    private Context context;

    public CommonScrollView(Context context) {
        super(context);
        this.context = context;
    }

    public CommonScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CommonScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public final void setScrollListener(DoneCallback scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollListener != null) {
            int scrollY = getScrollY();
            int height = getHeight();// 控件的高度
            // If the first child is missing or not a LinearLayout, the cast or getHeight throws
            // and the exception is swallowed, so the callback does not fire.
            try {
                LinearLayout linear = (LinearLayout) this.getChildAt(0);// 子view，即linearlayout
                // Example: with content 2000 tall and the view 800 tall, bottom is 1200, so the
                // callback fires once scrollY reaches 900.
                int bottom = linear.getHeight() - height;// 滚动到底部时的scrollY
                // Comparing with lastScrollY stops a second call at the same position; each new
                // position inside the zone fires again.
                if (scrollY >= bottom - 300 && lastScrollY != getScrollY()) {
                    scrollListener.onDone();
                    lastScrollY = getScrollY();
                }

            } catch (Exception e) {

            }

        }
    }

}
