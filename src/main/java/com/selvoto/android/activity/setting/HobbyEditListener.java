/*
 * Opens the shared text editor for the hobby field, seeded with the text currently shown in
 * hobbyView, with a fixed title and hint.
 */
package com.selvoto.android.activity.setting;

import android.view.View;

final class HobbyEditListener implements View.OnClickListener
{
    final SettingPersonalBaseInfoActivity activity;

    HobbyEditListener(SettingPersonalBaseInfoActivity val)
    {
        activity = val;
    }

    @Override
    public final void onClick(View v)
    {
        String currentHobby = activity.hobbyView.getText().toString();
        String title = "修改爱好";
        // Id 6 marks the hobby field among the openTextEditor callers, and maxLength is passed as
        // 15.
        int id = 6;
        String hint = "输入你的爱好";
        int maxLength = 15;
        SettingPersonalBaseInfoActivity.openTextEditor(activity, currentHobby, title, id, hint, maxLength);
    }
}
