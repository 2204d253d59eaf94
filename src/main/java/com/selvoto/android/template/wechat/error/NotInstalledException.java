/*
 * Checked exception with no state of its own; its message, fixed, says WeChat is not installed.
 */
package com.selvoto.android.template.wechat.error;

/**
 * 未安装微信
 */
public class NotInstalledException extends Exception {
	private static final long serialVersionUID = 1L;

	public NotInstalledException() {
		super("未安装微信");
	}
}
