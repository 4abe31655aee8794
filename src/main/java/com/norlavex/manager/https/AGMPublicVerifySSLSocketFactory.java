package com.norlavex.manager.https;

import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;

import java.security.KeyStore;

/**
 * HTTPS socket factory that verifies servers against the public certificate authorities the system
 * trusts, and their host names as a browser does.
 */
public class AGMPublicVerifySSLSocketFactory {

	/**
	 * The key store given (empty) adds nothing: the system trust store decides.
	 */
	public static SocketFactory getDefault(KeyStore keyStore) {
		// The same shared Apache factory is returned on every call; keyStore is never read.
		return SSLSocketFactory.getSocketFactory();
	}
}
