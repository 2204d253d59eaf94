package com.selvoto.android.activity.setting;

import android.view.View;

final class AboutNoopListener implements View.OnClickListener
{
    final AboutActivity activity;

    AboutNoopListener(AboutActivity val)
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
