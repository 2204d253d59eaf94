/*
 * Handles taps on the community entry in the friend list's header. Each tap starts
 * SettingMyAttentionCommunityActivity with an explicit intent built on the application context of
 * PoprelationActivity, and the activity itself launches it.
 */
package com.selvoto.android.activity.poprelation;

import android.content.Intent;
import android.view.View;

import com.selvoto.android.activity.community.SettingMyAttentionCommunityActivity;

/**
 * @ClassName: AttentionClickListener
 */
final class AttentionClickListener implements View.OnClickListener {
    final PoprelationActivity activity;

    AttentionClickListener(PoprelationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity.getApplicationContext(), SettingMyAttentionCommunityActivity.class));
    }
}
