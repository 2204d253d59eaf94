/*
 * Opens the shared text editor for the frequently visited place, seeded with the text currently
 * shown in hauntAddressView, with a fixed title, hint and length limit.
 */
package com.selvoto.android.activity.setting;

import android.view.View;

final class FrequentPlaceEditListener implements View.OnClickListener
{
    final SettingPersonalBaseInfoActivity activity;

    FrequentPlaceEditListener(SettingPersonalBaseInfoActivity val)
    {
        activity = val;
    }

    @Override
    public final void onClick(View v)
    {
        String currentFrequentPlace = activity.hauntAddressView.getText().toString();
        String title = "修改常出没地方";
        // Each field edited through openTextEditor passes its own id: 4 signature, 5 specialty, 6
        // hobby, 7 this place, 8 nickname.
        int id = 7;
        String hint = "输入你常出没的小区,地方";
        int maxLength = 20;
        SettingPersonalBaseInfoActivity.openTextEditor(activity, currentFrequentPlace, title, id, hint, maxLength);
    }
}
