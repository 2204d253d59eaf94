/*
 * Sets up the photo dialog's four buttons. The camera and album buttons and cancel get labels, and
 * the third button is hidden with 8 (GONE). The camera and album buttons get listeners, each given
 * the cancel button to click after it acts. The cancel button's own listener is not set here.
 */
package com.selvoto.android.activity.community;

import android.widget.Button;

import com.selvoto.android.activity.common.ButtonsBinder;

final class PhotoDialogButtonsCallback implements ButtonsBinder {

    final PhotoDialogClickListener owner;

    @Override
    public final void bindButtons(Button cameraButton, Button albumButton, Button thirdButton, Button cancelButton) {
        cameraButton.setText("拍照");
        albumButton.setText("从相册查找");
        thirdButton.setVisibility(8);
        cancelButton.setText("取消");
        cameraButton.setOnClickListener(new CameraClickListener(this, cancelButton));
        albumButton.setOnClickListener(new AlbumClickListener(this, cancelButton));
    }

    PhotoDialogButtonsCallback(PhotoDialogClickListener owner) {
        this.owner = owner;
    }
}
