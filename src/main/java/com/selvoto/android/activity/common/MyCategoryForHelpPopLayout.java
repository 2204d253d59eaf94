/*
 * LinearLayout filled from a HelpCategoryAdapter. addViews asks the adapter for each item's view,
 * passing no recycled view and no parent, and appends it in a horizontal row at wrap-content size.
 * A second call adds a second full set, because the existing children are not removed.
 */
package com.selvoto.android.activity.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.selvoto.android.adapter.HelpCategoryAdapter;

public class MyCategoryForHelpPopLayout extends LinearLayout {

    public MyCategoryForHelpPopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void addViews(final HelpCategoryAdapter adapter) {

        // An adapter with no items adds nothing and leaves the orientation as it was.
        for (int i = 0; i < adapter.getCount(); i++) {
            final View view = adapter.getView(i, null, null);
            this.setOrientation(LinearLayout.HORIZONTAL);
            this.addView(view, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

    }

}
