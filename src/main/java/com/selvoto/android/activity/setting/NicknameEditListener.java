/*
 * Opens the shared text editor for the nickname, seeded with the text currently shown in
 * nicknameView, with a fixed title and hint.
 */
package com.selvoto.android.activity.setting;

import android.view.View;

final class NicknameEditListener implements View.OnClickListener
{
    final SettingPersonalBaseInfoActivity activity;

    NicknameEditListener(SettingPersonalBaseInfoActivity val)
    {
        activity = val;
    }

    @Override
    public final void onClick(View v)
    {
        String currentNick = activity.nicknameView.getText().toString();
        String title = "修改昵称";
        // Id 8 marks the nickname field among the openTextEditor callers, and maxLength is passed
        // as 10.
        int id = 8;
        String hint = "输入你的昵称";
        int maxLength = 10;
        SettingPersonalBaseInfoActivity.openTextEditor(activity, currentNick, title, id, hint, maxLength);
    }
}
