package com.selvoto.android.activity.strangerhelp;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Handles results from the QQ and Sina share calls.
 */
public final class ShareResultHandler extends Handler {
	/**
	 * 分享回调
	 */
	public ShareResultHandler(RankingListActivity activity) {
		super();
		this.activity = activity;
	}

	public final void handleMessage(Message message) {
		super.handleMessage(message);
		RankingListActivity act = activity;
		try {
			 // message.what is read but not checked, so every message shows the success toast.
			 int code = message.what;
			
			// Duration 0 is Toast.LENGTH_SHORT.
			Toast.makeText(act, "分享成功", 0).show();
			
			
		} catch (Exception e) {
		}
	}

	final  RankingListActivity activity;
}
