/*
 * Passes Smack ping failures on to the NoticeService that XmppConnectionManager stores in a static
 * field, which init must have set.
 */
package com.selvoto.android.util;

import org.jivesoftware.smackx.ping.PingFailedListener;

final class PingFailedHandler implements PingFailedListener {
    /**
     * PING失败时通知服务
     */
    @Override  
    public final void pingFailed() {
    	XmppConnectionManager.noticeService.onPingFailed();
    } 
	
}
