/*
 * Opens the shared text editor for the signature, seeded with the text currently shown in
 * personalityView, with a fixed title and hint.
 */
package com.selvoto.android.activity.setting;

import android.view.View;

final class SignatureEditListener implements View.OnClickListener
{
    final SettingPersonalBaseInfoActivity activity;

    SignatureEditListener(SettingPersonalBaseInfoActivity val)
    {
        activity = val;
    }

    @Override
    public final void onClick(View v)
    {
        String currentSignature = activity.personalityView.getText().toString();
        String title = "修改个性签名";
        // Id 4 marks the signature field among the openTextEditor callers, and maxLength is passed
        // as 30.
        int id = 4;
        String hint = "输入你的个性签名";
        int maxLength = 30;
        SettingPersonalBaseInfoActivity.openTextEditor(activity, currentSignature, title, id, hint, maxLength);
    }
}
