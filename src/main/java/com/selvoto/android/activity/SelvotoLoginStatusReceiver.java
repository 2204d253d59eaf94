/*
 * Marks the main activity as logged in when a broadcast's status extra equals the success action
 * string; a failure status, any other value or a missing extra leaves loggedIn unchanged, so this
 * receiver never clears it.
 */
package com.selvoto.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SelvotoLoginStatusReceiver extends BroadcastReceiver {
    final SelvotoActivity activity;

    SelvotoLoginStatusReceiver(SelvotoActivity a) {activity = a;}

    @Override
    public final void onReceive(Context context,Intent intent){
        String action = intent.getStringExtra("status");
        if(!"yuanzq.ofservice.loginStatus.faild".equals(action)
                && "yuanzq.ofservice.loginStatus.success".equals(action)){
            activity.loggedIn = true;
        }
    }
}
