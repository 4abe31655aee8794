/*
 * Wraps an HttpURLConnection in the AGMHttpStreamConnection interface. open creates the connection
 * without connecting it, and each method of the returned object forwards to that one connection.
 * The request method and properties must therefore be set before any stream, response code or
 * header is read, as HttpURLConnection requires.
 */
package com.norlavex.manager.http;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens a connection by URL, as J2ME's Connector does: an http or https URL gives an
 * AGMHttpStreamConnection over HttpURLConnection.
 */
public class AGMConnector {

	public static AGMConnection open(String url) throws IOException {
		final HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are not followed, so a 3xx response reaches the caller unchanged, and its
		// Location header can be read through getHeaderField.
		con.setInstanceFollowRedirects(false);
		return new AGMHttpStreamConnection() {
			public int getLength() {
				// -1 when the server sends no content length.
				return con.getContentLength();
			}

			public String getRequestProperty(String key) {
				return con.getRequestProperty(key);
			}

			public void setRequestMethod(String method) throws IOException {
				con.setRequestMethod(method);
				// Output is enabled only for POST. For any other method, doOutput stays false, so
				// opening the output stream fails.
				con.setDoOutput(POST.equals(method));
			}

			public void setRequestProperty(String key, String value) {
				con.setRequestProperty(key, value);
			}

			public int getResponseCode() throws IOException {
				return con.getResponseCode();
			}

			public String getResponseMessage() throws IOException {
				return con.getResponseMessage();
			}

			public String getHeaderField(String name) {
				return con.getHeaderField(name);
			}

			public InputStream openInputStream() throws IOException {
				return con.getInputStream();
			}

			public DataInputStream openDataInputStream() throws IOException {
				return new DataInputStream(openInputStream());
			}

			public OutputStream openOutputStream() throws IOException {
				return con.getOutputStream();
			}

			public DataOutputStream openDataOutputStream() throws IOException {
				return new DataOutputStream(openOutputStream());
			}

			public void close() {
				// Disconnecting releases the connection behind this object.
				con.disconnect();
			}
		};
	}
}
