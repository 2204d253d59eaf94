/*
 * Leaves the login screen for registration: finishes the LoginActivity, then starts RegistActivity
 * from it, which works because finish only schedules the close.
 */
package com.selvoto.android.activity;

import android.view.View;

final class LoginToRegistClickListener implements View.OnClickListener{
    final LoginActivity activity;

    LoginToRegistClickListener(LoginActivity a) { activity = a; }

    @Override
    public final void onClick(View v){
        activity.finish();
        RegistActivity.start(activity);
    }
}
