/*
 * Click handler that closes the contact list settings screen by calling finish on the
 * SettingUseMobileAddressListActivity it holds.
 */
package com.selvoto.android.activity.setting;

import android.view.View;

final class MobileAddressListFinishListener implements View.OnClickListener
{
    final SettingUseMobileAddressListActivity activity;

    MobileAddressListFinishListener(SettingUseMobileAddressListActivity val)
    {
        activity = val;
    }

    @Override
    public final void onClick(View v)
    {
        activity.finish();
    }
}
