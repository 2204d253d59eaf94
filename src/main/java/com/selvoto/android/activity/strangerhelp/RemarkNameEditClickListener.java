/*
 * Click handler that passes the activity's editText to saveRemarkName.
 */
package com.selvoto.android.activity.strangerhelp;

import android.view.View;

final class RemarkNameEditClickListener implements View.OnClickListener
{
   RemarkNameEditClickListener(RemarkNameEditActivity activity)
   {
      this.activity = activity;
   }

   public final void onClick(View view)
   {
      activity.saveRemarkName(activity.editText);
   }

   final RemarkNameEditActivity activity;
}
