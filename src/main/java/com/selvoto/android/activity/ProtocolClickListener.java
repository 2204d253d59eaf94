/*
 * Opens the user agreement screen when the underlined protocol link on the registration form is
 * tapped, using the activity's openActivity helper.
 */
package com.selvoto.android.activity;

import android.view.View;

import com.selvoto.android.activity.setting.SettingUserAgreementActivity;

final class ProtocolClickListener implements View.OnClickListener {
    final RegistActivity activity;

    ProtocolClickListener(RegistActivity a) { activity = a; }

    @Override
    public final void onClick(View v){
        activity.openActivity(SettingUserAgreementActivity.class);
    }
}
