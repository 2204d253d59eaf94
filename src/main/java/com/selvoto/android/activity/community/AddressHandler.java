package com.selvoto.android.activity.community;

import android.os.Handler;
import android.os.Message;

/**
 * Receives the address posted by AddressWaitRunnable as what = 1.
 */
public final class AddressHandler extends Handler {

    final CmyCreateActivity activity;

    public AddressHandler(CmyCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message paramMessage) {
        super.handleMessage(paramMessage);
        switch (paramMessage.what) {
        default:
            break;
        case 1:
            // String.valueOf turns a null obj into the text "null".
            String str = String.valueOf(paramMessage.obj);
            this.activity.addrTv.setText(str);
            // Hides the loading view (8 is GONE) and shows the next arrow (0 is VISIBLE).
            this.activity.addrLoading.setVisibility(8);
            this.activity.addrNextIv.setVisibility(0);
            this.activity.addrTv.setSelected(true);
            break;
        }
    }
}
