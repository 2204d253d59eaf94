/*
 * Runs off the main thread. It waits until the app-wide coordinates are both nonzero, copying them
 * into the create screen's fields and asking the location client for a fresh fix every 100 ms. It
 * stops early when the screen is finishing.
 */
package com.selvoto.android.activity.community;

import com.selvoto.android.base.BaseApp;

final class LocationWaitRunnable implements Runnable {

    final CmyCreateActivity activity;

    // 取得请求返回的定位数据
    @Override
    public final void run() {
        // Any exception ends the wait without notice, and the fields keep the last values copied.
        try {
            activity.longitude = BaseApp.latitude;
            activity.latitude = BaseApp.longitude;
            // A value of exactly 0.0 on either axis counts as no fix, so polling continues until the
            // screen closes.
            while (activity.longitude == 0.0 || activity.latitude == 0.0) {
                if (activity.isFinishing()) {
                    return;
                }
                try {
                    BaseApp.locationClient.requestLocation();
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                }
                activity.longitude = BaseApp.latitude;
                activity.latitude = BaseApp.longitude;
            }
        } catch (Exception e) {
        }
    }

    LocationWaitRunnable(CmyCreateActivity activity) {
        this.activity = activity;
    }
}
