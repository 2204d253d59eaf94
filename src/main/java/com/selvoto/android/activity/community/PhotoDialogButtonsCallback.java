package com.selvoto.android.activity.community;

import android.widget.Button;

import com.selvoto.android.activity.common.ButtonsBinder;

/**
 * Fills the shared popup with camera, album and cancel buttons.
 */
final class PhotoDialogButtonsCallback implements ButtonsBinder {

    final PhotoDialogClickListener owner;

    @Override
    public final void bindButtons(Button paramButton1, Button paramButton2, Button paramButton3, Button paramButton4) {
        paramButton1.setText("拍照");
        paramButton2.setText("从相册查找");
        // The third button is hidden (8 is View.GONE).
        paramButton3.setVisibility(8);
        paramButton4.setText("取消");
        // The cancel button is passed in so each action can end by clicking it.
        paramButton1.setOnClickListener(new CameraClickListener(this, paramButton4));
        paramButton2.setOnClickListener(new AlbumClickListener(this, paramButton4));
    }

    PhotoDialogButtonsCallback(PhotoDialogClickListener owner) {
        this.owner = owner;
    }
}
