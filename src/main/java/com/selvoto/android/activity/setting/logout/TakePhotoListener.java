package com.selvoto.android.activity.setting.logout;

import android.view.View;

final class TakePhotoListener
  implements View.OnClickListener
{
  final PhotoPicker owner;

  TakePhotoListener(PhotoPicker paramPhotoPicker)
  {
    this.owner = paramPhotoPicker;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // Stores the path returned by the camera call, then clicks the inherited cancelButton.
    this.owner.photoPath = this.owner.baseUiAuth.captureImage();
    paramView = this.owner.cancelButton;
    paramView.performClick();
  }
}
