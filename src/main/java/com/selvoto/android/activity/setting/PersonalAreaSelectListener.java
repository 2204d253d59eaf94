/*
 * Click handler that opens the area picker through AreaSelectorActivity.start, passing the
 * personal info screen as the launching activity.
 */
package com.selvoto.android.activity.setting;

import android.view.View;

import com.selvoto.android.activity.common.AreaSelectorActivity;

final class PersonalAreaSelectListener implements View.OnClickListener
{
    final SettingPersonalBaseInfoActivity activity;

    PersonalAreaSelectListener(SettingPersonalBaseInfoActivity val)
    {
        activity = val;
    }

    @Override
    public final void onClick(View v)
    {
        AreaSelectorActivity.start(activity);
    }
}
