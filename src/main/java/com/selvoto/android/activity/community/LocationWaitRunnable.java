package com.selvoto.android.activity.community;

import com.selvoto.android.base.BaseApp;

/**
 * Polls every 100 ms, requesting a new location, until both coordinates are nonzero.
 */
final class LocationWaitRunnable implements Runnable {

    final CmyCreateActivity activity;

    // 取得请求返回的定位数据
    @Override
    public final void run() {
        try {
            CmyCreateActivity localCmyCreateActivity = this.activity;
            localCmyCreateActivity.longitude = BaseApp.latitude;
            localCmyCreateActivity.latitude = BaseApp.longitude;
            // A value of exactly 0.0 on either axis counts as no fix, so polling continues until the
            // screen closes.
            while (localCmyCreateActivity.longitude == 0.0 || localCmyCreateActivity.latitude == 0.0) {
                if (localCmyCreateActivity.isFinishing()) {
                    return;
                }
                try {
                    BaseApp.locationClient.requestLocation();
                    Thread.sleep(100L);
                } catch (InterruptedException localInterruptedException) {
                }
                localCmyCreateActivity.longitude = BaseApp.latitude;
                localCmyCreateActivity.latitude = BaseApp.longitude;
            }
        } catch (Exception localException) {
        }
    }

    LocationWaitRunnable(CmyCreateActivity activity) {
        this.activity = activity;
    }
}
