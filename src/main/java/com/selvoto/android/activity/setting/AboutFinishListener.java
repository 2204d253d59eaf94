/*
 * Click handler that closes the about screen it was built with by calling finish on that
 * AboutActivity.
 */
package com.selvoto.android.activity.setting;

import android.view.View;

final class AboutFinishListener implements View.OnClickListener
{
    final AboutActivity activity;

    AboutFinishListener(AboutActivity val)
    {
        activity = val;
    }

    @Override
    public final void onClick(View v)
    {
        activity.finish();
    }
}
