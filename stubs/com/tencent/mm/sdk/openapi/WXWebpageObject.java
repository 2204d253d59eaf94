// Stand-in for the WeChat open SDK's WXWebpageObject (see WXAPIFactory): a shared web page.
package com.tencent.mm.sdk.openapi;

public final class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}
