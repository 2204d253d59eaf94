package com.selvoto.android.activity.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

final class EmojiGridClickListener implements AdapterView.OnItemClickListener {

  // 点击
  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Same as the page-one listener but for page two: the id index wraps by length, the name index
    // does not.
    Bitmap bitmap = BitmapFactory.decodeResource(this.panel.resources, this.panel.faceIds2[position % this.panel.faceIds2.length]);
    ImageSpan imageSpan = new ImageSpan(this.panel.context, bitmap);
    SpannableString spannableString = new SpannableString(this.panel.faceNames2[position].substring(0, this.panel.faceNames2[position].length()));
    spannableString.setSpan(imageSpan, 0, this.panel.faceNames2[position].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    
    // Inserts at the selection start, so a selected range is kept rather than replaced.
    int start = this.panel.inputEdit.getSelectionStart();
    this.panel.inputEdit.getText().insert(start, spannableString);
  }

  EmojiGridClickListener(FaceExpressionPanel panel) {
    this.panel = panel;
  }

  final FaceExpressionPanel panel;

}
