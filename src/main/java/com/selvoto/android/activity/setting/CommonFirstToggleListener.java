/*
 * Click handler for the sound row that inverts soundCheckBox; setChecked then fires any change
 * listener on the box, so storing happens there.
 */
package com.selvoto.android.activity.setting;

import android.view.View;

final class CommonFirstToggleListener implements View.OnClickListener
{
    final CommonActivity activity;

    CommonFirstToggleListener(CommonActivity val)
    {
        activity = val;
    }

    @Override
    public final void onClick(View v)
    {
        activity.soundCheckBox.setChecked(!activity.soundCheckBox.isChecked());
    }
}
