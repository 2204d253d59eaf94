package com.selvoto.android.activity.community;

import android.os.Message;

import com.selvoto.android.base.BaseApp;
import com.selvoto.android.util.StringUtil;

/**
 * Requests locations without pause until an address is known, then posts it to the handler as what
 * = 1. It stops when the screen closes.
 */
final class AddressWaitRunnable implements Runnable {

    final CmyCreateActivity activity;

    // 取得地址后,发送消息
    @Override
    public final void run() {
        String address = BaseApp.location.getAddr();
        // If an address already exists on entry, the loop never runs and no message is sent.
        while (StringUtil.isEmpty(address) && !this.activity.isFinishing()) {
            BaseApp.locationClient.requestLocation();
            address = BaseApp.location.getAddr();
            if (!StringUtil.isEmpty(address)) {
                Message message = new Message();
                message.what = 1;
                message.obj = address;
                this.activity.helper.sendMessage(message);
                return;
            }
        }
    }

    AddressWaitRunnable(CmyCreateActivity activity) {
        this.activity = activity;
    }
}
