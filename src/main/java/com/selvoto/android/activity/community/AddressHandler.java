/*
 * Shows the address on the create screen when a message with what equal to 1 arrives: the text
 * goes into the address view, the loading view is hidden with 8 (GONE) and the next arrow is shown
 * with 0 (VISIBLE). Other codes are ignored.
 */
package com.selvoto.android.activity.community;

import android.os.Handler;
import android.os.Message;

public final class AddressHandler extends Handler {

    final CmyCreateActivity activity;

    public AddressHandler(CmyCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        default:
            break;
        case 1:
            // If obj is null, String.valueOf gives the text "null" rather than throwing.
            String address = String.valueOf(msg.obj);
            this.activity.addrTv.setText(address);
            this.activity.addrLoading.setVisibility(8);
            this.activity.addrNextIv.setVisibility(0);
            this.activity.addrTv.setSelected(true);
            break;
        }
    }
}
