/*
 * Forwards taps on the panel's second emoji page to the panel's insertion routine, together with
 * that page's span image ids and face texts.
 */
package com.selvoto.android.activity.common;

import android.view.View;
import android.widget.AdapterView;

final class EmojiGridClickListener implements AdapterView.OnItemClickListener {

  // 点击
  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    this.panel.onGridItemSelected(position, this.panel.faceIds2, this.panel.faceNames2);
  }

  EmojiGridClickListener(FaceExpressionPanel panel) {
    this.panel = panel;
  }

  final FaceExpressionPanel panel;

}
