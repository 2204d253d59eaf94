/*
 * Saves the sound checkbox state: each time the box changes, the new value is stored under the
 * activity's soundKey through saveBooleanSetting, but only when an account is set.
 */
package com.selvoto.android.activity.setting;

import android.widget.CompoundButton;

final class CommonFirstCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final CommonActivity activity;

    CommonFirstCheckListener(CommonActivity val)
    {
        activity = val;
    }

    @Override
    public final void onCheckedChanged(CompoundButton v, boolean isCheck)
    {
        Object account = activity.account;
        // A null or empty account skips the save, so the box can change on screen without the
        // change being stored.
        if(account != null && !"".equals(account))
        {
            CommonActivity.saveBooleanSetting(activity, activity.soundKey, isCheck);
        }
    }
}
