/*
 * Holds a Button for a HelpCategoryAdapter row, with its owning adapter.
 */
package com.selvoto.android.adapter;

import android.widget.Button;

final class ButtonHolder {
   Button button;
   final HelpCategoryAdapter adapter;

   ButtonHolder(HelpCategoryAdapter adapter) {
      this.adapter = adapter;
   }
}
