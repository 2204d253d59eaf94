/*
 * Passes Smack connection lifecycle events on to XmppConnectionManager's static NoticeService: a
 * normal close, a close on error, the reconnect countdown, and reconnect failure or success.
 */
package com.selvoto.android.util;

import org.jivesoftware.smack.ConnectionListener;

final class XmppConnectionListener implements ConnectionListener {

	//连接关闭
	@Override
	public final void connectionClosed() {
		XmppConnectionManager.noticeService.onConnectionClosed();
	}

	//连接关闭及错误
	@Override
	public final void connectionClosedOnError(Exception exception) {
		XmppConnectionManager.noticeService.onConnectionError(exception);
	}

	//发起尝试重连
	@Override
	public final void reconnectingIn(int second) {
		XmppConnectionManager.noticeService.onReconnecting(second);
	}

	//重连失败
	@Override
	public final void reconnectionFailed(Exception exception) {
		// A failed reconnect goes to the same onConnectionError callback as a close on error, so
		// the service cannot tell the two apart by which method is called.
		XmppConnectionManager.noticeService.onConnectionError(exception);
	}

	//重连成功
	@Override
	public final void reconnectionSuccessful() {
		XmppConnectionManager.noticeService.onReconnected();
	}
	
}
