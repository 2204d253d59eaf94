/*
 * Click handler that opens the Whatsnew screen from the about page, handing openActivityWithBundle
 * the target class and a Bundle with one string entry.
 */
package com.selvoto.android.activity.setting;

import android.os.Bundle;
import android.view.View;

import com.selvoto.android.activity.Whatsnew;

final class AboutWhatsnewListener implements View.OnClickListener
{
    final AboutActivity activity;

    AboutWhatsnewListener(AboutActivity val)
    {
        activity = val;
    }

    @Override
    public final void onClick(View v)
    {
        // The same fixed value is sent on every click, stored under the key "whereGoto".
        String whereGoto = "returnYuanzq";
        Bundle bundle = new Bundle();
        bundle.putString("whereGoto", whereGoto);
        Class cls = Whatsnew.class;
        activity.openActivityWithBundle(cls, bundle);
    }
}
