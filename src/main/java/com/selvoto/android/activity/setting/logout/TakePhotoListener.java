/*
 * Captures a photo through the owning screen, stores the returned path on the picker, then clicks
 * its cancelButton.
 */
package com.selvoto.android.activity.setting.logout;

import android.view.View;

final class TakePhotoListener
  implements View.OnClickListener
{
  final PhotoPicker owner;

  TakePhotoListener(PhotoPicker photoPicker)
  {
    this.owner = photoPicker;
  }
  
  @Override
  public final void onClick(View view)
  {
    // The path is kept on PhotoPicker.photoPath, which the picker's other code can read back.
    this.owner.photoPath = this.owner.baseUiAuth.captureImage();
    view = this.owner.cancelButton;
    view.performClick();
  }
}
