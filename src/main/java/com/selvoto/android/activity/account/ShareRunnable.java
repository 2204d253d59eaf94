/*
 * Posts a fixed promotional text with a bundled picture to a microblog service. It posts to Sina
 * Weibo when the activity's regType is 1, and to Tencent Weibo through QQTemplate otherwise.
 */
package com.selvoto.android.activity.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selvoto.android.R;
import com.selvoto.android.template.qq.QQParam;
import com.selvoto.android.template.qq.QQTemplate;
import com.selvoto.android.util.BitmapUtils;
import com.selvoto.android.util.SinaLoginHelper;

/**
 * 分享到微博
 * 
 */
final class ShareRunnable implements Runnable {
	final RegisterReplenishActivity activity;

	ShareRunnable(RegisterReplenishActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			String content = "我正在玩乐邻社哦，\"求助、交友，圈里都有\",可发生活求助,也可与近邻交友,这个App应用真好有爱啊，朋友们一块来找我玩儿吧! 分享自@乐邻社  http://www.app.example/";
			Bitmap bitmap = BitmapFactory.decodeResource(this.activity.getResources(),
					R.drawable.reqhelpwall_share_pic);
			// The drawable is decoded to a Bitmap and re-encoded as JPEG bytes because both share
			// calls take the image as a byte array.
			byte[] picBtye = BitmapUtils.toJpegBytes(bitmap);
			if (this.activity.regType == 1) {
				// 实现新浪分享
				SinaLoginHelper.postStatus(this.activity, content, picBtye, null);
			} else {
				// 实现腾讯分享
				QQTemplate.shared2QQWeibo(this.activity, QQParam.share2Weibo("json", content, "", "0", "0", picBtye, "1",
						"0"), null);
			}
		} catch (Exception e) {
		}

	}
}
