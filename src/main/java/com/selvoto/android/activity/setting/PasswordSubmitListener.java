/*
 * Click handler for the password screen that hands the click to submitPasswordChange on the
 * activity, which does all the work.
 */
package com.selvoto.android.activity.setting;

import android.view.View;

final class PasswordSubmitListener implements View.OnClickListener
{
    final SettingPasswordActivty activity;

    PasswordSubmitListener(SettingPasswordActivty val)
    {
        activity = val;
    }

    @Override
    public final void onClick(View v)
    {
        activity.submitPasswordChange();
    }
}
