/*
 * Click handler that closes the password screen by calling finish on the SettingPasswordActivty it
 * holds.
 */
package com.selvoto.android.activity.setting;

import android.view.View;

final class PasswordFinishListener implements View.OnClickListener
{
    final SettingPasswordActivty activity;

    PasswordFinishListener(SettingPasswordActivty val)
    {
        activity = val;
    }

    @Override
    public final void onClick(View v)
    {
        activity.finish();
    }
}
