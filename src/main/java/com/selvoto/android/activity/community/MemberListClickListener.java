/*
 * Opens the member list for the current community, but only when joined is true. Otherwise the tap
 * does nothing. Exceptions, such as a null cmyInfo, are dropped.
 */
package com.selvoto.android.activity.community;

import android.view.View;

final class MemberListClickListener implements View.OnClickListener {

    final CmyCreateActivity activity;

    // 社区成员显示界面
    @Override
    public final void onClick(View v) {
        try {
            if (this.activity.joined)
                CmyMemberListActivity.start(this.activity, this.activity.cmyInfo.getId());
        } catch (Exception e) {
        }
    }

    MemberListClickListener(CmyCreateActivity activity) {
        this.activity = activity;
    }
}
