package com.selvoto.android.activity.community;

import android.view.View;

/**
 * Opens the edit dialog prefilled with the current introduction.
 */
final class CmyIntroEditClickListener implements View.OnClickListener {

    final CmyCreateActivity activity;

    // 社区简介编辑
    @Override
    public final void onClick(View paramView) {
        try {
            String str = this.activity.commentTv.getText().toString();
            int m = CmyCreateActivity.REQ_COMMENT.intValue();
            // The name editor calls the same dialog with REQ_NAME and 10 in place of REQ_COMMENT
            // and 30.
            this.activity.showEditDialog("修改社区简介", str, "输入社区简介", 30, m);
        } catch (Exception localException) {
        }
    }

    CmyIntroEditClickListener(CmyCreateActivity activity) {
        this.activity = activity;
    }
}
