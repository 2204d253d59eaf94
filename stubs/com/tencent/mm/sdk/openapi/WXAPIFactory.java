// Stand-in for the WeChat (Tencent mm) open SDK (not served by any package registry): the sharing
// service that template.wechat.WeChatShare calls. It reports WeChat as not installed unless a test
// or the start command hands it an installed version with the static setInstalledApi(int) (e.g.
// 0x21020001, the first version with the friends' timeline). sendReq() then keeps each request,
// which getSentRequests() hands back; nothing leaves the machine.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WXAPIFactory {

	private static volatile int installedApi = 0;
	private static final List<SendMessageToWX.Req> sentRequests = new CopyOnWriteArrayList<SendMessageToWX.Req>();

	/** Sets the API level of the installed WeChat; 0 means not installed. */
	public static void setInstalledApi(int api) {
		installedApi = api;
	}

	/** The requests sent so far (to WeChat, as the SDK would hand them over). */
	public static List<SendMessageToWX.Req> getSentRequests() {
		return sentRequests;
	}

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			private boolean registered;

			@Override
			public boolean registerApp(String id) {
				registered = installedApi != 0;
				return registered;
			}

			@Override
			public boolean isWXAppInstalled() {
				return installedApi != 0;
			}

			@Override
			public int getWXAppSupportAPI() {
				return installedApi;
			}

			@Override
			public boolean openWXApp() {
				return installedApi != 0;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				if (installedApi == 0 || !registered) {
					return false;
				}
				sentRequests.add(req);
				return true;
			}
		};
	}
}
