/*
 * Finishes the given update activity on click. Unlike the submit listener, it attaches no result
 * extra before finishing.
 */
package com.selvoto.android.activity.common;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

  @Override
  public final void onClick(View v) {
    this.activity.finish();
  }

  CancelClickListener(CommonUpdateActivity activity) {
    this.activity = activity;
  }

  final CommonUpdateActivity activity;

}
