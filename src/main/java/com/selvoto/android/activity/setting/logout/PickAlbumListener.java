package com.selvoto.android.activity.setting.logout;

import android.view.View;

final class PickAlbumListener implements View.OnClickListener
{
  final PhotoPicker owner;

  PickAlbumListener(PhotoPicker paramPhotoPicker)
  {
    this.owner = paramPhotoPicker;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // Unlike the camera option, this records no path before the cancel click.
    this.owner.baseUiAuth.pickImage();
    paramView = this.owner.cancelButton;
    paramView.performClick();
  }
}
