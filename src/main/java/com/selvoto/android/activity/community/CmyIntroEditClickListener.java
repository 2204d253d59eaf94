/*
 * Opens the edit dialog for the community intro, prefilled with the current intro text, with 30
 * and REQ_COMMENT as its last two arguments. Any exception is dropped, so a failing tap does
 * nothing.
 */
package com.selvoto.android.activity.community;

import android.view.View;

final class CmyIntroEditClickListener implements View.OnClickListener {

    final CmyCreateActivity activity;

    // 社区简介编辑
    @Override
    public final void onClick(View view) {
        try {
            String intro = this.activity.commentTv.getText().toString();
            int requestCode = CmyCreateActivity.REQ_COMMENT.intValue();
            this.activity.showEditDialog("修改社区简介", intro, "输入社区简介", 30, requestCode);
        } catch (Exception e) {
        }
    }

    CmyIntroEditClickListener(CmyCreateActivity activity) {
        this.activity = activity;
    }
}
