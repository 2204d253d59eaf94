/*
 * Checks TLS certificate chains by handing each of its three calls to the platform's default X509
 * trust manager, which is found once at construction. TrustAllSocketFactory creates one of these
 * and installs it in its SSL context.
 */
package com.selvoto.android.util;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {
	
	@SuppressWarnings("unused")
	final TrustAllSocketFactory owner;
	private final X509TrustManager systemTrust;

	TrustAllManager(TrustAllSocketFactory owner) throws NoSuchAlgorithmException, KeyStoreException {
		this.owner = owner;
		// Looked up once here so every check reuses the same delegate. If the lookup fails, the
		// constructor throws.
		this.systemTrust = systemTrustManager();
	}

	// Checks are delegated to the platform's default trust store
	private static X509TrustManager systemTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
		// Initializing with a null KeyStore loads the platform's default trust anchors, and the
		// first X509 manager found is used.
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		for (TrustManager manager : factory.getTrustManagers()) {
			if (manager instanceof X509TrustManager) {
				return (X509TrustManager) manager;
			}
		}
		throw new KeyStoreException("No X509TrustManager available");
	}

	public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		systemTrust.checkClientTrusted(chain, authType);
	}

	/**
	 * A chain the platform does not trust throws CertificateException, which makes the TLS
	 * handshake fail.
	 */
	public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		systemTrust.checkServerTrusted(chain, authType);
	}

	public final X509Certificate[] getAcceptedIssuers() {
		return systemTrust.getAcceptedIssuers();
	}
}
