/*
 * Validates the activity's text field on click. If the text passes, it is returned as the "result"
 * extra with RESULT_OK and the activity finishes. Checks run in a fixed order: emptiness, maximum
 * length, then pattern. The first failure shows a toast, stores it back on the activity and stops.
 */
package com.selvoto.android.activity.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selvoto.android.util.ViewUtil;

final class SubmitClickListener implements View.OnClickListener {

  // 点击
  @SuppressLint("DefaultLocale")
  @Override
  public final void onClick(View v) {
    String inputValue = this.activity.editText.getText().toString();
    // With canNull true, empty text skips this check and still goes through the length and pattern
    // checks.
    if ( (!this.activity.canNull) && inputValue.equals("")) { // 判断是否为空
      this.activity.toast = ViewUtil.showToast(this.activity, this.activity.toast, this.activity.emptyMessage);
      return;
    }
    // A maxLength of 0 turns the length check off. Example: with maxLength 10, eleven characters
    // fail and the message is formatted with 10.
    if (this.activity.maxLength != 0 && this.activity.maxLength < inputValue.length()) { // 判断长度
      String msg = String.format(this.activity.maxLengthMessage, this.activity.maxLength);
      this.activity.toast = ViewUtil.showToast(this.activity, this.activity.toast, msg);
      return;
    }
    // matches() requires the whole text to fit the pattern, not just a part of it.
    if (this.activity.pattern != null && ! (this.activity.pattern.matcher(inputValue).matches())) { // 判断内容
      this.activity.toast = ViewUtil.showToast(this.activity, this.activity.toast, this.activity.ruleMessage);
      return;
    }
    // The launching intent is reused as the result, so its existing extras are returned alongside
    // "result".
    Intent result = this.activity.getIntent();
    result.putExtra("result", inputValue);
    this.activity.setResult(Activity.RESULT_OK, result);
    this.activity.finish();
  }

  SubmitClickListener(CommonUpdateActivity activity) {
    this.activity = activity;
  }

  final CommonUpdateActivity activity;

}
