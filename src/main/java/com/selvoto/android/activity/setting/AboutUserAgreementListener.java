/*
 * Click handler on the about screen that opens SettingUserAgreementActivity through the screen's
 * openActivity helper, which takes the activity class rather than an intent.
 */
package com.selvoto.android.activity.setting;

import android.view.View;

final class AboutUserAgreementListener implements View.OnClickListener
{
    final AboutActivity activity;

    AboutUserAgreementListener(AboutActivity val)
    {
        activity = val;
    }

    @Override
    public final void onClick(View v)
    {
        Class cls = com.selvoto.android.activity.setting.SettingUserAgreementActivity.class;
        activity.openActivity(cls);
    }
}
