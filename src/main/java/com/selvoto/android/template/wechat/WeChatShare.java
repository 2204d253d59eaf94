/*
 * Static helpers around the WeChat SDK: each call makes a fresh IWXAPI for APP_ID, so no state is
 * kept between calls. registerApp checks installation and timeline support before registering,
 * while shareWebpage registers again itself and so does not depend on registerApp having run
 * first.
 */
package com.selvoto.android.template.wechat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.selvoto.android.template.wechat.error.NotInstalledException;
import com.selvoto.android.template.wechat.error.NotSupportedException;
import com.selvoto.android.util.BitmapUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * 微信分享: registers the app with WeChat, opens WeChat and shares a web page to the friends'
 * timeline. The share result goes to the handler like the QQ codes: 4001 success, 4002 failure.
 */
public final class WeChatShare {
	/**
	 * Used both to create each IWXAPI and to register the app with WeChat.
	 */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/** 支持朋友圈的最低微信版本 */
	public static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	public static final int WHAT_SHARE_SUCCESS = 4001;
	public static final int WHAT_SHARE_FAIL = 4002;
	/** 缩略图边长 */
	private static final int THUMB_SIZE = 100;

	private WeChatShare() {
	}

	/**
	 * 注册到微信
	 * 
	 * @throws NotInstalledException 未安装微信
	 * @throws NotSupportedException 微信版本不支持朋友圈或注册失败
	 */
	public static void registerApp(Activity activity) throws NotInstalledException, NotSupportedException {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);
		// Installation is checked first so that a missing WeChat is reported as
		// NotInstalledException rather than as lack of support.
		if (!api.isWXAppInstalled()) {
			throw new NotInstalledException();
		}
		// registerApp is tried only when the version check passes; a failed registration raises
		// the same exception as a too-old version.
		if (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION || !api.registerApp(APP_ID)) {
			throw new NotSupportedException();
		}
	}

	/**
	 * 打开微信
	 */
	public static boolean openApp(Activity activity) {
		return WXAPIFactory.createWXAPI(activity, APP_ID).openWXApp();
	}

	/**
	 * 分享网页到微信朋友圈
	 */
	public static void shareWebpage(Activity activity, String text, Bitmap image, String url, Handler handler) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);
		api.registerApp(APP_ID);
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(page);
		msg.title = text;
		msg.description = text;
		if (image != null) {
			// The image is scaled to exactly 100 by 100 pixels, ignoring its aspect ratio, and
			// converted by BitmapUtils.toJpegBytes; a 400x200 picture, for example, ends up
			// stretched vertically.
			msg.thumbData = BitmapUtils.toJpegBytes(Bitmap.createScaledBitmap(image, THUMB_SIZE, THUMB_SIZE, true));
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The timestamp makes each transaction id distinct down to the millisecond.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		// sendReq's return value is the only result reported here, so success means the request
		// was handed over to WeChat, not that the post was published.
		boolean sent = api.sendReq(req);
		if (handler != null) {
			Message message = handler.obtainMessage(sent ? WHAT_SHARE_SUCCESS : WHAT_SHARE_FAIL);
			handler.sendMessage(message);
		}
	}
}
