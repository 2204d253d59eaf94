/*
 * Makes TLS sockets for the https scheme in AppClient.createClient, taking them from its own SSL
 * context. That context checks certificates through TrustAllManager. Layered sockets also pass a
 * host name check by the factory's verifier before they are returned.
 */
package com.selvoto.android.util;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TrustAllSocketFactory extends SSLSocketFactory {
	
	/**
	 * Set after super returns but before the constructor body, which then initializes it with
	 * TrustAllManager. getInstance can throw NoSuchAlgorithmException, which is why the
	 * constructor declares it.
	 */
	final SSLContext sslContext = SSLContext.getInstance("TLS");
	
	public TrustAllSocketFactory(KeyStore trustStore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(trustStore);
		TrustManager tm = new TrustAllManager(this);
		sslContext.init(null, new TrustManager[] { tm }, null);
	}

	@Override
	public final Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public final Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory()
				.createSocket(socket, host, port, autoClose);
		// Runs the verifier set on this factory, which createClient makes browser-compatible. A
		// host name mismatch throws, and the socket is not returned.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

}
