/*
 * Keeps one choice checked across the adapter's buttons. On any change it unchecks every button in
 * the adapter's checkedButtons list, then, if the event was a check, checks the source again and
 * records its index in the adapter.
 */
package com.selvoto.android.activity.common;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.util.Iterator;

final class RadioCheckListener implements CompoundButton.OnCheckedChangeListener {

  // 点击
  @Override
  public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
    for (Iterator iterator = this.activity.checkedButtons.iterator(); iterator.hasNext();) {
      RadioButton b = (RadioButton) iterator.next();
      b.setChecked(false);
    }
    if (isChecked) {
      button.setChecked(true);
      // When a button is unchecked, checkedIndex keeps its previous value.
      this.activity.checkedIndex = this.index;
    }
  }

  RadioCheckListener(RadioAdapter activity, int index) {
    this.activity = activity;
    this.index = index;
  }

  private final int index;
  final RadioAdapter activity;
}
