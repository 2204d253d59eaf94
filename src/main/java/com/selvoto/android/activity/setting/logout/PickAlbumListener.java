/*
 * Starts image picking on the owning screen and then clicks the popup's cancelButton.
 */
package com.selvoto.android.activity.setting.logout;

import android.view.View;

final class PickAlbumListener implements View.OnClickListener
{
  final PhotoPicker owner;

  PickAlbumListener(PhotoPicker picker)
  {
    this.owner = picker;
  }
  
  @Override
  public final void onClick(View v)
  {
    this.owner.baseUiAuth.pickImage();
    v = this.owner.cancelButton;
    v.performClick();
  }
}
