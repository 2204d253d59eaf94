/*
 * Returns from registration to login: finishes the RegistActivity, then starts LoginActivity from
 * it.
 */
package com.selvoto.android.activity;

import android.view.View;

final class RegistBackClickListener implements View.OnClickListener {
    final RegistActivity activity;

    RegistBackClickListener(RegistActivity a) { activity = a; }

    @Override
    public final void onClick(View v){
        activity.finish();
        LoginActivity.start(activity);
    }
}
