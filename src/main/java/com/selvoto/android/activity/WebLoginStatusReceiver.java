/*
 * Updates the main activity's tabs from web login broadcasts read from the status extra. A failure
 * action sets loggedIn false, resets to the home tab and restores the help tab's normal background
 * and text color. A success action sets loggedIn true, highlights the help tab only while tab 0 is
 * showing, and refreshes the message badges. Any other status changes nothing.
 */
package com.selvoto.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvoto.android.R;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.error.ForceExitException;

final class WebLoginStatusReceiver extends BroadcastReceiver {
    final SelvotoActivity activity;

    WebLoginStatusReceiver(SelvotoActivity a) {activity = a;}

    @Override
    public final void onReceive(Context context,Intent intent){
        String action = intent.getStringExtra("status");
        if("yuanzq.web.loginStatus.faild".equals(action)){
            activity.loggedIn = false;
            activity.resetToHomeTab();
            activity.forHelpTab.setBackgroundResource(R.drawable.main_tab_for_help_wall);
            activity.forHelpTab.setTextColor(activity.normalTabColor);
        }else{
            if("yuanzq.web.loginStatus.success".equals(action)){
                activity.loggedIn = true;
                try{
                    // If requireCustomer throws ForceExitException, the highlight and badge
                    // refresh are skipped but loggedIn stays true.
                    BaseApp.requireCustomer();
                    if(activity.tabHost.getCurrentTab()==0){
                        activity.forHelpTab.setBackgroundResource(R.drawable.main_tab_for_help_wall_select);
                    }
                    activity.refreshMessageBadges();
                }catch(ForceExitException e){
                    e.toString();
                }
            }
        }
    }
}
