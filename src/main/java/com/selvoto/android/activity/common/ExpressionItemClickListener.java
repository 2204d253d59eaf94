/*
 * Forwards taps on the panel's first expression page to the panel's insertion routine, together
 * with the first page's span image ids and face texts.
 */
package com.selvoto.android.activity.common;

import android.view.View;
import android.widget.AdapterView;

// 表情项被点击时
final class ExpressionItemClickListener implements AdapterView.OnItemClickListener {

  // 点击
  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    this.panel.onGridItemSelected(position, this.panel.faceIds1, this.panel.faceNames1);
  }

  ExpressionItemClickListener(FaceExpressionPanel panel) {
    this.panel = panel;
  }

  final FaceExpressionPanel panel;

}
