/*
 * Click handler that closes the common settings screen by calling finish on the CommonActivity
 * given at construction.
 */
package com.selvoto.android.activity.setting;

import android.view.View;

final class CommonFinishListener implements View.OnClickListener
{
    final CommonActivity activity;

    CommonFinishListener(CommonActivity val)
    {
        activity = val;
    }

    @Override
    public final void onClick(View v)
    {
        activity.finish();
    }
}
