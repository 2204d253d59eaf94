// Stand-in for the WeChat open SDK's WXMediaMessage (see WXAPIFactory): the shared message.
package com.tencent.mm.sdk.openapi;

public final class WXMediaMessage {

	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
