/*
 * Opens the edit dialog for the community name, prefilled with the current name, with 10 and
 * REQ_NAME as its last two arguments. Any exception is dropped, so a failing tap does nothing.
 */
package com.selvoto.android.activity.community;

import android.view.View;

final class CmyNameEditClickListener implements View.OnClickListener {

    final CmyCreateActivity activity;

    // 输入社区名字
    @Override
    public final void onClick(View v) {
        try {
            String name = this.activity.nameTv.getText().toString();
            int requestCode = CmyCreateActivity.REQ_NAME.intValue();
            this.activity.showEditDialog("修改社区名", name, "输入社区名", 10, requestCode);
        } catch (Exception e) {
        }
    }

    CmyNameEditClickListener(CmyCreateActivity activity) {
        this.activity = activity;
    }
}
