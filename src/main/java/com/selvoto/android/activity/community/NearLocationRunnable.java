/*
 * Waits on a background thread for app-wide coordinates, as LocationWaitRunnable does, copying
 * them into the near-community screen. Once both are nonzero, it posts a message to that screen's
 * locationHelper so loading can proceed.
 */
package com.selvoto.android.activity.community;

import android.os.Message;

import com.selvoto.android.base.BaseApp;

final class NearLocationRunnable implements Runnable {

    final NearCommunityActivity activity;

    // 执行取得定位的线程
    @Override
    public final void run() {
        try {
            activity.latitude = BaseApp.latitude;
            activity.longitude = BaseApp.longitude;
            // Polls every 100 ms until both coordinates are nonzero, or until the screen closes. A
            // value of exactly 0.0 keeps it waiting.
            while (activity.longitude == 0.0 || activity.latitude == 0.0) {
                if (activity.isFinishing()) {
                    return;
                }
                try {
                    BaseApp.locationClient.requestLocation();
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                }
                activity.latitude = BaseApp.latitude;
                activity.longitude = BaseApp.longitude;
            }
            // The message's what carries the value of pageCount. No message is sent if the screen
            // finishes first or an exception is thrown.
            Message message = new Message();
            message.what = this.activity.pageCount;
            activity.locationHelper.sendMessage(message);
        } catch (Exception e) {
        }
    }

    NearLocationRunnable(NearCommunityActivity activity) {
        this.activity = activity;
    }
}
