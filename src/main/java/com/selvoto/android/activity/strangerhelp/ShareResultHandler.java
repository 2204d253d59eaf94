package com.selvoto.android.activity.strangerhelp;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selvoto.android.template.qq.QQConstant;
import com.selvoto.android.util.SinaLoginHelper;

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
		try {
			 // The success codes of QQ Weibo, QQ Zone and Sina show the toast and log the share;
			 // a failure shows its reason when it has one.
			 int code = message.what;
			if (code == QQConstant.WHAT_WB_SUCCESS || code == QQConstant.WHAT_BLOG_SUCCESS
					|| code == SinaLoginHelper.WHAT_SINA_SUCCESS) {
				// Duration 0 is Toast.LENGTH_SHORT.
				Toast.makeText(activity, "分享成功", 0).show();
				activity.logShare();
			} else if (message.obj != null) {
				Toast.makeText(activity, String.valueOf(message.obj), 0).show();
			}
			
		} catch (Exception e) {
		}
	}

	final  RankingListActivity activity;
}
