package com.norlavex.manager.https;

import android.content.Context;

import com.norlavex.manager.utils.AGMDebugUtil;

import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

/**
 * HTTPS socket factory that trusts only the certificates the game ships in its assets folder
 * "certs" (指定证书); a server whose certificate is not among them is refused.
 */
public class AGMTrustCertainHostNameFactory {

	/**
	 * Any asset that fails to open or parse is logged and rethrown as IllegalStateException, so no
	 * factory with a partial store is returned.
	 */
	public static SocketFactory getDefault(Context ctx) {
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with null gives an empty store, so only the shipped certificates are
			// trusted.
			trustStore.load(null, null);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			String[] names = ctx.getAssets().list("certs");
			// An empty or absent folder leaves the store empty; each file name becomes its entry's
			// alias.
			for (int i = 0; names != null && i < names.length; i++) {
				InputStream is = ctx.getAssets().open("certs/" + names[i]);
				try {
					trustStore.setCertificateEntry(names[i], cf.generateCertificate(is));
				} finally {
					// Closed even when parsing throws, before the exception leaves the method.
					is.close();
				}
			}
			return new SSLSocketFactory(trustStore);
		} catch (Exception e) {
			AGMDebugUtil.logErrorPrint("AGMTrustCertainHostNameFactory:" + e);
			throw new IllegalStateException(e);
		}
	}
}
