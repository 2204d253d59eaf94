/*
 * Handles the camera button of the photo dialog. captureImage's return value becomes the create
 * screen's photoPath, then the dialog's cancel button, given as button, is clicked.
 */
package com.selvoto.android.activity.community;

import android.view.View;
import android.widget.Button;

final class CameraClickListener implements View.OnClickListener {

    final PhotoDialogButtonsCallback owner;

    private final Button button;

    // 拍照按钮
    @Override
    public final void onClick(View view) {
        this.owner.owner.activity.photoPath = this.owner.owner.activity.captureImage();
        this.button.performClick();
    }

    CameraClickListener(PhotoDialogButtonsCallback owner, Button button) {
        this.owner = owner;
        this.button = button;
    }
}
