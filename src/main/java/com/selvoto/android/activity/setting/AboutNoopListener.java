/*
 * Click handler for the about screen that opens the feedback activity through the screen's
 * openActivity helper, passing the activity class.
 */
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
     * Opens the feedback screen.
     */
    @Override
    public final void onClick(View v)
    {
        activity.openActivity(AdviceReturnActivity.class);
    }
}
