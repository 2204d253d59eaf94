/*
 * Click handler that closes the user agreement screen by calling finish on the
 * SettingUserAgreementActivity it holds.
 */
package com.selvoto.android.activity.setting;

import android.view.View;

final class UserAgreementFinishListener implements View.OnClickListener
{
    final SettingUserAgreementActivity activity;

    UserAgreementFinishListener(SettingUserAgreementActivity val)
    {
        activity = val;
    }

    @Override
    public final void onClick(View v)
    {
        activity.finish();
    }
}
