/*
 * Forwards a tap on the registration avatar button to the activity's RegistButtonBinder by calling
 * its bind method.
 */
package com.selvoto.android.activity;

import android.view.View;

final class AvatarClickListener implements View.OnClickListener {
    final RegistActivity activity;

    AvatarClickListener(RegistActivity a) { activity = a; }

    @Override
    public final void onClick(View v){
        activity.helper.bind();
    }
}
