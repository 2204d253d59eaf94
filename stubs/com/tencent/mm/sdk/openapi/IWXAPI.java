// Stand-in for the WeChat open SDK's IWXAPI (see WXAPIFactory, which makes it): only the calls the
// app uses.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	int getWXAppSupportAPI();

	boolean openWXApp();

	boolean sendReq(SendMessageToWX.Req req);
}
