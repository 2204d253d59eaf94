/*
 * Handles the album button of the photo dialog. It starts image picking on the create screen, then
 * clicks the dialog's cancel button, which it receives as button.
 */
package com.selvoto.android.activity.community;

import android.view.View;
import android.widget.Button;

final class AlbumClickListener implements View.OnClickListener {

    final PhotoDialogButtonsCallback owner;

    private final Button button;

    // 从相册中选
    @Override
    public final void onClick(View view) {
        this.owner.owner.activity.pickImage();
        this.button.performClick();
    }

    AlbumClickListener(PhotoDialogButtonsCallback owner, Button button) {
        this.owner = owner;
        this.button = button;
    }
}
