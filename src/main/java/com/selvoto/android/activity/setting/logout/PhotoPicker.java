/*
 * Offers two photo sources in a popup: taking a new photo or picking one from the album. The male
 * and female button slots of AlertPopupWindow2 are given this text and the two listeners. After a
 * capture, photoPath holds the path returned by the owning screen.
 */
package com.selvoto.android.activity.setting.logout;

import android.widget.Button;

import com.selvoto.android.activity.common.AlertPopupWindow2;
import com.selvoto.android.base.BaseUiAuth;

public final class PhotoPicker
extends AlertPopupWindow2 {
    BaseUiAuth baseUiAuth;
    public String photoPath;
    private Button takePhotoButton;
    private Button albumButton;

    public PhotoPicker(BaseUiAuth baseUiAuth) {
        super(baseUiAuth);
        this.baseUiAuth = baseUiAuth;
    }

	@Override
    public final boolean showMale(Button button) {
        // Both listeners reach back to this instance for baseUiAuth and the popup's cancelButton,
        // so the field set in the constructor must stay non-null.
        this.takePhotoButton = button;
        this.takePhotoButton.setText("拍照");
        this.takePhotoButton.setOnClickListener(new TakePhotoListener(this));
        return true;
    }

    @Override
    public final boolean showFemale(Button button) {
        this.albumButton = button;
        this.albumButton.setText("从相册选择图片");
        this.albumButton.setOnClickListener(new PickAlbumListener(this));
        return true;
    }
}
