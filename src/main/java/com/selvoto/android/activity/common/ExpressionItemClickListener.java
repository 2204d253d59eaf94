package com.selvoto.android.activity.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

// 表情项被点击时
final class ExpressionItemClickListener implements AdapterView.OnItemClickListener {

  // 点击
  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The image index wraps with modulo but the faceNames1 index does not, so faceNames1 needs an
    // entry for every grid position (0 to 23).
    Bitmap bitmap = BitmapFactory.decodeResource(this.panel.resources, this.panel.faceIds1[position % this.panel.faceIds1.length]);
    ImageSpan imageSpan = new ImageSpan(this.panel.context, bitmap);
    SpannableString spannableString = new SpannableString(this.panel.faceNames1[position].substring(0, this.panel.faceNames1[position].length()));
    // The image span covers the whole face text, so the inserted text shows as one image.
    spannableString.setSpan(imageSpan, 0, this.panel.faceNames1[position].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    int start = this.panel.inputEdit.getSelectionStart();
    this.panel.inputEdit.getText().insert(start, spannableString);
  }

  ExpressionItemClickListener(FaceExpressionPanel panel) {
    this.panel = panel;
  }

  final FaceExpressionPanel panel;

}
