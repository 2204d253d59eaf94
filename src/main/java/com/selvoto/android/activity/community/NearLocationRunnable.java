package com.selvoto.android.activity.community;

import android.os.Message;

import com.selvoto.android.base.BaseApp;

/**
 * Waits for a location fix, then notifies locationHelper.
 */
final class NearLocationRunnable implements Runnable {

    final NearCommunityActivity activity;

    // 执行取得定位的线程
    @Override
    public final void run() {
        try {
            NearCommunityActivity localNearCommunityActivity = this.activity;
            localNearCommunityActivity.latitude = BaseApp.latitude;
            localNearCommunityActivity.longitude = BaseApp.longitude;
            // Polls every 100 ms until both coordinates are nonzero, or until the screen closes. A
            // value of exactly 0.0 keeps it waiting.
            while (localNearCommunityActivity.longitude == 0.0 || localNearCommunityActivity.latitude == 0.0) {
                if (localNearCommunityActivity.isFinishing()) {
                    return;
                }
                try {
                    BaseApp.locationClient.requestLocation();
                    Thread.sleep(100L);
                } catch (InterruptedException localInterruptedException) {
                }
                localNearCommunityActivity.latitude = BaseApp.latitude;
                localNearCommunityActivity.longitude = BaseApp.longitude;
            }
            Message localMessage = new Message();
            // The message's what carries the current pageCount value, not a fixed code.
            localMessage.what = this.activity.pageCount;
            localNearCommunityActivity.locationHelper.sendMessage(localMessage);
        } catch (Exception localException) {
        }
    }

    NearLocationRunnable(NearCommunityActivity activity) {
        this.activity = activity;
    }
}
