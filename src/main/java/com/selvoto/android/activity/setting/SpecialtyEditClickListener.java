/*
 * Opens the shared text editor for the specialty field, seeded with the text currently shown in
 * specialityView, with a fixed title and hint.
 */
package com.selvoto.android.activity.setting;

import android.view.View;

final class SpecialtyEditClickListener implements View.OnClickListener
{
    final SettingPersonalBaseInfoActivity activity;

    @Override
    public final void onClick(View v)
    {
        String currentSpeciality = activity.specialityView.getText().toString();
        String title = "修改特长";
        // Id 5 marks the specialty field among the openTextEditor callers, and maxLength is passed
        // as 15.
        int id = 5;
        String hint = "输入你的特长";
        int maxLength = 15;
        SettingPersonalBaseInfoActivity.openTextEditor(activity, currentSpeciality, title, id, hint, maxLength);
    }

    SpecialtyEditClickListener(SettingPersonalBaseInfoActivity val)
    {
        activity = val;
    }
}
