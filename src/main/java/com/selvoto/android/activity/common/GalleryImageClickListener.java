/*
 * On a click, opens ImageBrowserActivity with the whole list of image URLs and the clicked index
 * as position. Each URL is passed through StringUtils.replaceAll with small and original before it
 * is sent.
 */
package com.selvoto.android.activity.common;

import android.content.Intent;
import android.view.View;

import com.selvoto.android.activity.common.view.ImageBrowserActivity;
import com.selvoto.android.util.StringUtils;

import java.util.ArrayList;

final class GalleryImageClickListener
  implements View.OnClickListener
{
  final MyGalleryViewLayout layout;
  private final ArrayList imageUrls;
  private final int position;

  GalleryImageClickListener(MyGalleryViewLayout layout, ArrayList imageUrls, int position)
  {
    this.layout = layout;
    this.imageUrls = imageUrls;
    this.position = position;
  }

  public final void onClick(View v)
 {
    ArrayList temp = new ArrayList();
    // The rewritten list keeps the input order, so position still points at the clicked image.
    for (int i = 0; i < this.imageUrls.size(); i++) {
      String bigUrl = StringUtils.replaceAll((String)this.imageUrls.get(i), "small", "original");
      temp.add(bigUrl);
    }
    // Any exception from building or starting the intent is swallowed, so a failed launch leaves
    // the click with no visible effect.
    try {
      Intent intent = new Intent(layout.context, ImageBrowserActivity.class);
      intent.putStringArrayListExtra("imageUrl", temp);
      intent.putExtra("position", this.position);
      layout.context.startActivity(intent);
    }
    catch (Exception e)
   {
    }
  }
}
