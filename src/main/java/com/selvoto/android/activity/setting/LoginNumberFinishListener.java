/*
 * Click handler that closes the login number screen by calling finish on the
 * SettingMyLoginNumberInfoActivity it holds.
 */
package com.selvoto.android.activity.setting;

import android.view.View;

final class LoginNumberFinishListener implements View.OnClickListener
{
    final SettingMyLoginNumberInfoActivity activity;

    LoginNumberFinishListener(SettingMyLoginNumberInfoActivity val)
    {
        activity = val;
    }

    @Override
    public final void onClick(View v)
    {
        activity.finish();
    }
}
