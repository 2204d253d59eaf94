/*
 * Checked exception with no state of its own; its message, fixed, says WeChat is not supported.
 */
package com.selvoto.android.template.wechat.error;

/**
 * 已安装的微信不支持分享到朋友圈,或注册失败
 */
public class NotSupportedException extends Exception {
	private static final long serialVersionUID = 1L;

	public NotSupportedException() {
		super("微信不支持");
	}
}
