/*
 * A tap anywhere on a list row flips that row's checkbox. This fires the
 * CommunitySelectionListener attached to the box, so row taps and box taps take the same path.
 */
package com.selvoto.android.activity.community;

import android.view.View;
import android.widget.CheckBox;

final class RowClickToggleListener implements View.OnClickListener {

    final CommunityItemViewProvider holder;

    private final CheckBox checkBox;

    @Override
    public final void onClick(View v) {
        boolean flag = checkBox.isChecked();
        checkBox.setChecked(!flag);
    }

    RowClickToggleListener(CommunityItemViewProvider holder, CheckBox checkBox) {
        this.holder = holder;
        this.checkBox = checkBox;
    }
}
