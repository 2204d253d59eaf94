/*
 * Click handler that shows the personal info screen's photoPicker; it sends no data itself.
 */
package com.selvoto.android.activity.setting;

import android.view.View;

final class PersonalBaseInfoSubmitListener implements View.OnClickListener
{
    final SettingPersonalBaseInfoActivity activity;

    PersonalBaseInfoSubmitListener(SettingPersonalBaseInfoActivity val)
    {
        activity = val;
    }

    @Override
    public final void onClick(View v)
    {
        activity.photoPicker.show();
    }
}
