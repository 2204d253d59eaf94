/*
 * Closes the LoginActivity it was built with when the clicked view is tapped, whichever view that
 * is.
 */
package com.selvoto.android.activity;

import android.view.View;

final class FinishLoginClickListener implements View.OnClickListener{
    final LoginActivity activity;

    FinishLoginClickListener(LoginActivity a) { activity = a; }

    @Override
    public final void onClick(View v){
        activity.finish();
    }
}
