/*
 * Full-screen dialog with an animated icon and a single message line.
 */
package com.selvoto.android.activity.common;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.selvoto.android.R;

/**
 * 提示对话框。
 */
public final class LoadingDialog extends Dialog {
    private SubmitImageView icon;
    private TextView text;
    private String message;
    public LoadingDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        setContentView(R.layout.submit_data_dialog);
        icon = (SubmitImageView) findViewById(R.id.loadingdialog_fiv_icon);
        text = (TextView) findViewById(R.id.loadingdialog_htv_text);
        // The icon animation starts as soon as the dialog is built, before it is shown.
        icon.resumeAnimation();
    }
    
    public final void setMessage(String msg) {
        message = msg;
        text.setText(message);
    }
    
    public final void dismiss() {
        // Skips the call when the dialog is not showing, so dismiss can be called more than once.
        if (isShowing())
            super.dismiss();
    }
}
