/*
 * Click handler that closes the personal info screen by calling finish on the
 * SettingPersonalBaseInfoActivity it holds.
 */
package com.selvoto.android.activity.setting;

import android.view.View;

final class PersonalBaseInfoFinishListener implements View.OnClickListener
{
    final SettingPersonalBaseInfoActivity activity;

    PersonalBaseInfoFinishListener(SettingPersonalBaseInfoActivity val)
    {
        activity = val;
    }

    @Override
    public final void onClick(View v)
    {
        activity.finish();
    }
}
