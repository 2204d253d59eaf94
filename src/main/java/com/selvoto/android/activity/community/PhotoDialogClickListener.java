/*
 * Shows the photo source popup anchored at the create screen's root layout. The AlertPopupWindow
 * is built on the first click and kept in the activity's dialogHelper, so later clicks reuse it.
 * Exceptions are dropped.
 */
package com.selvoto.android.activity.community;

import android.view.View;

import com.selvoto.android.R;
import com.selvoto.android.activity.common.AlertPopupWindow;

final class PhotoDialogClickListener implements View.OnClickListener {

    final CmyCreateActivity activity;

    // 照片选择对话框
    @Override
    public final void onClick(View view) {
        try {
            if (this.activity.dialogHelper == null) {
                this.activity.dialogHelper = new AlertPopupWindow(this.activity,
                        new PhotoDialogButtonsCallback(this));
            }
            this.activity.dialogHelper.show(this.activity.findViewById(R.id.createcmy_root_layout));
        } catch (Exception e) {
        }
    }

    PhotoDialogClickListener(CmyCreateActivity activity) {
        this.activity = activity;
    }
}
