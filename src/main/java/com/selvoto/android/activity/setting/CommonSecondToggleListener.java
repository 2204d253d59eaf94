/*
 * Click handler for the shake row that inverts shakeCheckBox; setChecked then fires any change
 * listener on the box, so storing happens there.
 */
package com.selvoto.android.activity.setting;

import android.view.View;

final class CommonSecondToggleListener implements View.OnClickListener
{
    final CommonActivity activity;

    CommonSecondToggleListener(CommonActivity val)
    {
        activity = val;
    }

    @Override
    public final void onClick(View v)
    {
        activity.shakeCheckBox.setChecked(!activity.shakeCheckBox.isChecked());
    }
}
