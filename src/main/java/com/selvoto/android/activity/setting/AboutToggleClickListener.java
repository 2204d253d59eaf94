/*
 * Click handler that lets one button both start and stop a version check: it asks the about
 * screen's versionChecker whether a check is running, cancels it if so, and otherwise starts one.
 */
package com.selvoto.android.activity.setting;

import android.view.View;

final class AboutToggleClickListener implements View.OnClickListener
{
    final AboutActivity activity;

    AboutToggleClickListener(AboutActivity val)
    {
        activity = val;
    }

    @Override
    public final void onClick(View view)
    {
        // Any exception from the checker is swallowed, so a failed check or cancel gives the user
        // no feedback.
        try
        {
            if(activity.versionChecker.isChecking())
            {
                activity.versionChecker.cancel();
            } else
            {
                activity.versionChecker.check();
            }
        }
        catch(Exception e) { }
    }
}
