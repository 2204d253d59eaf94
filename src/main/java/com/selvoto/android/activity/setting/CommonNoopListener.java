package com.selvoto.android.activity.setting;

import android.view.View;

final class CommonNoopListener implements View.OnClickListener
{
    final CommonActivity activity;

    CommonNoopListener(CommonActivity val)
    {
        activity = val;
    }

    /**
     * Empty; clicks on the attached view do nothing.
     */
    @Override
    public final void onClick(View v)
    {
    }
}
