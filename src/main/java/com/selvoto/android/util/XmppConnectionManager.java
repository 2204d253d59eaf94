/*
 * Keeps one process-wide XMPP connection in static fields, and every method is static. init must
 * run first: it stores the NoticeService that the listener classes call and registers receipt
 * parsers. getConnection then builds the configuration on first use and connects, attaching the
 * connection listener, automatic delivery receipts and the ping-failure listener. checkConnection
 * sends its own ping and waits up to the reply timeout. disconnect and shutdown detach the
 * listeners, drop the connection and release SmackAndroid so that init can run again.
 */
package com.selvoto.android.util;

import android.os.Build;

import com.selvoto.android.api.ServerConfig;
import com.selvoto.android.service.NoticeService;

import java.io.File;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.ping.packet.Ping;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;

/**
 * 连接管理器类
 * 
 */
public final class XmppConnectionManager {

	static {
		
		// 预先加载 ReconnectionManager，执行其静态初始化
		try {
			// Loading the class by name runs its static initializer; if that fails, the error is
			// only printed and the rest of the setup continues.
			Class.forName("org.jivesoftware.smack.ReconnectionManager");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 预先加载 ServiceDiscoveryManager，执行其静态初始化
		try {
			Class.forName("org.jivesoftware.smackx.ServiceDiscoveryManager");
		} catch (final ClassNotFoundException e) {
			e.printStackTrace();
		}

		// Sets the default keep-alive ping interval to 180 seconds; failures of these pings reach
		// pingFailedListener.
		PingManager.setDefaultPingInterval(180);
		SmackConfiguration.setLocalSocks5ProxyEnabled(false);
		// checkConnection reads this value back as the time it waits for its own ping reply.
		SmackConfiguration.setPacketReplyTimeout(10 * 1000); // 设置超时为10s
		// The listener objects are created once here and shared by every connection, so the remove
		// and unregister calls later find the same instances.
		pingFailedListener = new PingFailedHandler();
		connectionListener = new XmppConnectionListener();
	}

	
	/**
	 * Returns the part before the first "@", so "user@host/res" gives "user"; input with no "@"
	 * comes back unchanged, and a null argument throws NullPointerException.
	 */
	public static String stripDomain(final String bareJID) {
		int index = bareJID.indexOf("@");
		final String u = (index != -1) ? bareJID.substring(0, index) : bareJID;
		return u;
	}
	
	
	static PingFailedListener pingFailedListener;
	    
    //连接监听器
    static ConnectionListener connectionListener;

	/**
	 * Null until getConnection builds one, and set back to null by disconnectInternal.
	 */
	private static XMPPConnection connection = null;
	/**
	 * A non-null value means init has already run; disconnect destroys it and sets it back to
	 * null.
	 */
	public static SmackAndroid smackAndroid = null;
	/**
	 * Built once by connect2 and reused for every later connection; disconnect, shutdown and
	 * enableReconnect change its reconnection flag.
	 */
	private static ConnectionConfiguration connectionConfig;

	// 获取服务器连接对象
	public static synchronized Connection getConnection() throws XMPPException {
		// True only when the current connection exists, is connected and has a logged-in user;
		// otherwise the connection is replaced with a fresh one.
		boolean noconnected = connection != null && connection.isConnected() && connection.getUser() != null;
		if (!noconnected) {
			if (connection != null) {
				// The shared listener is detached first so that closing the old connection does
				// not report a close to the NoticeService.
				connection.removeConnectionListener(connectionListener);
			}
			disconnectInternal();
			// connect2 opens the socket but does not log in. If connect throws, the XMPPException
			// reaches the caller, and connection is left holding the unconnected object.
			connect2();
		}
		
		
		return connection;
	}

	/**
	 * Set by init and read by the listener classes and by checkConnection; it stays null until
	 * init has run.
	 */
	static NoticeService noticeService;
	
	
	public static synchronized void init(NoticeService ns) {
		// Runs once per disconnect; until then later calls keep the first NoticeService.
		if (smackAndroid != null) {
			return;
		}
		XmppConnectionManager.noticeService=ns;
		// The NoticeService is passed to SmackAndroid.init as the Android Context.
		smackAndroid = SmackAndroid.init(ns);
		
		// Registers parsers for the "received" and "request" elements in the urn:xmpp:receipts
		// namespace, so incoming receipts become DeliveryReceipt and DeliveryReceiptRequest
		// objects.
		ProviderManager pm = ProviderManager.getInstance();
        pm.addExtensionProvider("received", "urn:xmpp:receipts", new DeliveryReceipt.Provider());
        pm.addExtensionProvider("request", "urn:xmpp:receipts",
                new DeliveryReceiptRequest.Provider());
                

	}
	

	/**
	 * 检查连接是否正常
	 */
	public static synchronized boolean checkConnection() {
		// With no connection the method returns false without notifying anyone; a connection that
		// is not authenticated gets no ping and is reported through onPingFailed.
		boolean isconnectionok = false;
		try {
			if (connection == null) {
				return false;
			}
			final String serviceName = connection.getServiceName();
			final long timeout = SmackConfiguration.getPacketReplyTimeout();
			
			IQ pingResult = null;
			if (!connection.isAuthenticated()) {
				pingResult = null;
			} else {
				final Ping ping = new Ping(connection.getUser(), serviceName);
				// The collector is created before sending so the reply, matched by packet ID,
				// cannot arrive unseen; cancel in the finally block removes it even if sending
				// throws.
				final PacketCollector collector = connection.createPacketCollector(new PacketIDFilter(ping.getPacketID()));
				try {
					connection.sendPacket(ping);
					// nextResult waits up to the packet reply timeout and returns null if no
					// matching reply arrives.
					pingResult = (IQ) collector.nextResult(timeout);
				} finally {
					collector.cancel();
				}
			}
			if (pingResult != null) {
				isconnectionok = true;
			} else {
				// If init never set noticeService, the resulting exception is caught below and the
				// method returns false.
				noticeService.onPingFailed();
			}
		} catch (final Exception e) {
			e.printStackTrace();
			isconnectionok = false;
		}
		
		return isconnectionok;
	}

	/**
	 * 停止XMPP连接
	 */
	public static void disconnect() {
		// Errors in these steps are swallowed, so the SmackAndroid release below still runs after
		// a failure here.
		try {
			if (connectionConfig != null) {
				// Turning reconnection off first keeps automatic reconnection from reopening the
				// connection that is about to be closed.
				connectionConfig.setReconnectionAllowed(false);
			}
			if (connection != null) {
				try {
					// Unregisters the same shared listener instance that connect2 registered; any
					// failure here is ignored.
					PingManager.getInstanceFor(connection).unregisterPingFailedListener(pingFailedListener);
				} catch (final Exception e) {
				}
			}
			if (connection != null) {
				connection.removeConnectionListener(connectionListener);
			}
			disconnectInternal();
		} catch (final Exception e) {
			// ignore
		}
		// Destroying SmackAndroid and setting it to null lets the next init call store a new
		// NoticeService.
		if(smackAndroid!=null){
			smackAndroid.onDestroy();
			smackAndroid = null;
		}
	}

	/**
	 * 关闭XMPP连接(析构)
	 */
	public static void shutdown() {
		// Does nothing if no configuration was ever built, and in that case SmackAndroid stays
		// initialised; disconnect clears the reconnection flag again anyway.
		if (connectionConfig != null) {
			connectionConfig.setReconnectionAllowed(false);
			disconnect();
		}
	}
	


	/**
	 * 开启XMPP自动重连
	 */
	public static void enableReconnect() {
		// Only affects a configuration that connect2 has already built, so it does nothing before
		// the first connection; connect2 turns reconnection on by itself anyway.
		if (connectionConfig != null) {
			connectionConfig.setReconnectionAllowed(true);
		}
	}
	
	/**
     * 与服务器连接
     * 
     */
    private static synchronized void connect2() throws XMPPException {
        // The configuration is built only once, so ServerConfig.host and port are read at that
        // moment and later changes to them are not picked up.
        if (connectionConfig == null) {
            connectionConfig = new ConnectionConfiguration(ServerConfig.host, ServerConfig.port);
            
            //4.0以上支持
            if (android.os.Build.VERSION.SDK_INT >= 14) {
            	// API level 14 and later use the system AndroidCAStore with no path and no
            	// password; older versions fall back to a BKS trust store file.
            	connectionConfig.setTruststoreType("AndroidCAStore");
            	connectionConfig.setTruststorePassword(null);
            	connectionConfig.setTruststorePath(null);
    		} else {
    			connectionConfig.setTruststoreType("BKS");
            	// The javax.net.ssl.trustStore property takes priority; otherwise the path is
            	// java.home followed by etc/security/cacerts.bks.
            	String path = System.getProperty("javax.net.ssl.trustStore");           
				if (path == null)
		            path = System.getProperty("java.home") + File.separator + "etc" + File.separator + "security" + File.separator + "cacerts.bks";
		        connectionConfig.setTruststorePath(path);
    		}
            
            connectionConfig.setReconnectionAllowed(true);
            
            //开启压缩消息
            connectionConfig.setCompressionEnabled(true);
            
            // 使用安全模式（服务器支持时启用TLS加密）
            connectionConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
            
            //不加载好友列表
            connectionConfig.setRosterLoadedAtLogin(false);
        }

        // Presence and reconnection are switched on again for every connect, because disconnect or
        // shutdown may have turned reconnection off on the shared configuration.
        connectionConfig.setSendPresence(true);
        connectionConfig.setReconnectionAllowed(true);
        
        // A new XMPPConnection is created on every call, so the previous one should already have
        // been closed through disconnectInternal, as getConnection does.
        connection = new XMPPConnection(connectionConfig);        
        connection.connect();
        
        // Listeners are attached only after connect succeeds, so a failed connect leaves no
        // listeners registered on that connection.
        connection.addConnectionListener(connectionListener);
    	DeliveryReceiptManager.getInstanceFor(connection).enableAutoReceipts();
        
        // A new ReceiptListener instance is created and added for each connection.
        DeliveryReceiptManager.getInstanceFor(connection).addReceiptReceivedListener(new ReceiptListener());

		final PingManager pingManager = PingManager.getInstanceFor(connection);
		// Failures of the keep-alive pings reach the NoticeService through PingFailedHandler.
		pingManager.registerPingFailedListener(pingFailedListener);
    }

	/**
	 * 清除XMPP连接
	 * 
	 */
	private static synchronized void disconnectInternal() {
		// A null connection makes this do nothing; otherwise the connection is closed and the
		// reference dropped, so the next getConnection builds a new one.
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}
	
}
