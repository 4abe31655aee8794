/*
 * Sends HTTPS GET or form-encoded POST requests through Apache HttpClient and packs each reply
 * into one byte array. The array holds a four-byte big-endian status code, followed by the
 * response body only when the status is 200. The overloads without a Context build their client
 * with initPublicVerifySSLWithHttpClient, and those with a Context use
 * initSSLCertainWithHttpClient. Each call builds a fresh client with its own connection manager,
 * using plain sockets for http on port 80 and a custom SSL socket factory for https on port 443.
 * On any exception the result is four bytes holding the last status code seen, or 0 if no response
 * arrived.
 */
package com.norlavex.manager.https;

import android.content.Context;

import com.norlavex.manager.utils.AGMDebugUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * The class has no fields, so each call depends only on its arguments and the client it builds for
 * itself.
 */
public class AGMHttpsUtil {

	/**
	 * <p/>
	 * GET方式获取字节数组数据，连接服务器的证书要求是公用证书<br>
	 * 出错时只返回状态码
	 *
	 * @param timeOut 服务器连接的时限（单位：毫秒）
	 * @param url     服务器的URL地址
	 * @return 返回<code>byte[]</code>，内容为2部分 <br>
	 *         第1部分是服务器回传的4个字节的int,表示服务器的状态码 <br>
	 *         第2部分是服务器回传的数据,仅在状态码为200时存在
	 */
	public static byte[] httpsGetByteArray(int timeOut, String url) {
		byte[] data;
		InputStream is;
		DefaultHttpClient httpClient;
		HttpResponse response;
		// Starts at 0, so a failure before any response arrives makes the catch block report 0 as
		// the status.
		int statusCode = 0;
		byte[] arrayData;
		try {
			// If the helper returns null, execute throws, and the catch block answers with status
			// 0.
			httpClient = initPublicVerifySSLWithHttpClient(timeOut);
			HttpGet httpGet = new HttpGet(url);
			response = httpClient.execute(httpGet);
			// The status is stored before the body is read, so a later read failure still reports
			// the real status in the catch block.
			statusCode = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
			arrayData = new byte[1024];
			int length = 0;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			// DataOutputStream writes the int big-endian, so status 200 becomes bytes 00 00 00 C8
			// and 404 becomes 00 00 01 94 at the front of the result.
			dos.writeInt(statusCode);// 1.先写入服务器状态码
			// Closing the DataOutputStream also closes baos, but ByteArrayOutputStream.close has
			// no effect, so the body can still be written to baos below.
			dos.close();
			// For any status other than 200 the entity is not read, and the result is only the
			// four status bytes.
			if (statusCode == HttpStatus.SC_OK) {
				// length starts at 0 so the loop runs at least once; read returns -1 at end of
				// stream, and a zero-byte read is skipped by the check below.
				while (length != -1) {
					length = is.read(arrayData, 0, arrayData.length);
					if (length > 0) {
						baos.write(arrayData, 0, length);
					}
				}
			}
			// For example, status 200 with a three-byte body gives a seven-byte array: the status
			// int followed by the body bytes.
			data = baos.toByteArray();
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			// A fresh buffer is built, so body bytes copied before the failure are dropped and
			// only the status code is returned.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try {
				dos.writeInt(statusCode);// 1.先写入state
				dos.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			arrayData = baos.toByteArray();
			return arrayData;
		}
	}

	/**
	 * GET方式获取字节数组数据，连接服务器的证书要求是指定证书<br>
	 * 出错时只返回状态码
	 *
	 * @param ctx     Context
	 * @param timeOut 服务器连接的时限（单位：毫秒）
	 * @param url     服务器的URL地址
	 * @return 返回<code>byte[]</code>，内容为2部分 <br>
	 *         第1部分是服务器回传的4个字节的int,表示服务器的状态码 <br>
	 *         第2部分是服务器回传的数据,仅在状态码为200时存在
	 */
	public static byte[] httpsGetByteArray(Context ctx, int timeOut, String url) {
		byte[] data;
		InputStream is;
		DefaultHttpClient httpClient;
		HttpResponse response;
		int statusCode = 0;
		byte[] arrayData;
		try {
			// The certificate helper catches nothing, so a runtime exception while it builds the
			// socket factory lands in the catch below and yields status 0.
			httpClient = initSSLCertainWithHttpClient(ctx, timeOut);
			HttpGet httpGet = new HttpGet(url);
			response = httpClient.execute(httpGet);
			statusCode = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
			arrayData = new byte[1024];
			int length = 0;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeInt(statusCode);// 1.先写入服务器状态码
			dos.close();
			if (statusCode == HttpStatus.SC_OK) {
				while (length != -1) {
					length = is.read(arrayData, 0, arrayData.length);
					if (length > 0) {
						baos.write(arrayData, 0, length);
					}
				}
			}
			data = baos.toByteArray();
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try {
				dos.writeInt(statusCode);// 1.先写入state
				dos.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			arrayData = baos.toByteArray();
			return arrayData;
		}
	}

	/**
	 * POST方式获取字节数组，连接服务器的证书要求是公用证书<br>
	 * params为null时返回null，出错时只返回状态码
	 *
	 * @param timeOut 服务器连接的时限（单位：毫秒）
	 * @param url     服务器的URL地址
	 * @param params  参数列表,以UTF-8表单编码提交
	 * @return 返回<code>byte[]</code>，内容为2部分<br>
	 *         第1部分是服务器回传的4个字节的int,表示服务器的状态码<br>
	 *         第2部分是服务器回传的数据,仅在状态码为200时存在
	 */
	@SuppressWarnings({"unused", "deprecation"})
	public static byte[] httpsPostByteArray(int timeOut, String url,
			List<NameValuePair> params) {
		byte[] data;
		InputStream is;
		DefaultHttpClient httpClient;
		HttpResponse response;
		int statusCode = 0;
		byte[] arrayData;
		// Checked before any network work, so null params return null instead of a status array;
		// callers must handle both shapes.
		if (params == null) {
			AGMDebugUtil.logErrorPrint("httpsPostByteArray():params is null !");
			return null;
		}
		try {
			httpClient = initPublicVerifySSLWithHttpClient(timeOut);
			HttpPost httpPost = new HttpPost(url);
			// Params are sent as an application/x-www-form-urlencoded body in UTF-8; an empty list
			// sends an empty body.
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			response = httpClient.execute(httpPost);
			// As in the GET methods, the status is stored before the body is read, so a later
			// failure still reports it.
			statusCode = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
			arrayData = new byte[1024];
			int length = 0;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeInt(statusCode);
			dos.close();
			if (statusCode == HttpStatus.SC_OK) {
				while (length != -1) {
					length = is.read(arrayData, 0, arrayData.length);
					if (length > 0) {
						baos.write(arrayData, 0, length);
					}
				}
			}
			data = baos.toByteArray();
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try {
				dos.writeInt(statusCode);// 1.先写入state
				dos.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			arrayData = baos.toByteArray();
			return arrayData;
		}
	}

	/**
	 * POST方式获取字节数组，连接服务器的证书要求是指定证书<br>
	 * params为null时返回null，出错时只返回状态码
	 *
	 * @param ctx     Context
	 * @param timeOut 服务器连接的时限（单位：毫秒）
	 * @param url     服务器的URL地址
	 * @param params  参数列表,以UTF-8表单编码提交
	 * @return 返回<code>byte[]</code>，内容为2部分<br>
	 *         第1部分是服务器回传的4个字节的int,表示服务器的状态码<br>
	 *         第2部分是服务器回传的数据,仅在状态码为200时存在
	 */
	@SuppressWarnings({"unused", "deprecation"})
	public static byte[] httpsPostByteArray(Context ctx, int timeOut,
			String url, List<NameValuePair> params) {
		byte[] data;
		InputStream is;
		DefaultHttpClient httpClient;
		HttpResponse response;
		int statusCode = 0;
		byte[] arrayData;
		// Same null contract as the public-certificate POST: null params return null without
		// building a client.
		if (params == null) {
			AGMDebugUtil.logErrorPrint("httpsPostByteArray():params is null !");
			return null;
		}
		try {
			httpClient = initSSLCertainWithHttpClient(ctx, timeOut);
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			response = httpClient.execute(httpPost);
			statusCode = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
			arrayData = new byte[1024];
			int length = 0;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeInt(statusCode);
			dos.close();
			if (statusCode == HttpStatus.SC_OK) {
				while (length != -1) {
					length = is.read(arrayData, 0, arrayData.length);
					if (length > 0) {
						baos.write(arrayData, 0, length);
					}
				}
			}
			data = baos.toByteArray();
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try {
				dos.writeInt(statusCode);// 1.先写入state
				dos.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			arrayData = baos.toByteArray();
			return arrayData;
		}
	}

	/**
	 * 初始化HTTPS,使用公用证书验证
	 */
	private static DefaultHttpClient initPublicVerifySSLWithHttpClient(
			int timeout) {
		DefaultHttpClient httpClient;
		// The timeout is in milliseconds and applies both to opening the connection and to each
		// socket read; HttpClient treats 0 as no limit.
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeout); // 设置连接超时
		HttpConnectionParams.setSoTimeout(httpParams, timeout); // 设置请求超时
		// Disables Nagle's algorithm, so small request packets are sent without waiting to be
		// batched.
		HttpConnectionParams.setTcpNoDelay(httpParams, true);

		try {
			// A trust store of the platform's default type, loaded with a null stream and
			// password, starts empty and is then passed to the SSL socket factory.
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			trustStore.load(null, null);
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));

			// 关键的SSL Scheme
			schemeRegistry.register(new Scheme("https",
					AGMPublicVerifySSLSocketFactory
							.getDefault(trustStore), 443));
			// ThreadSafeClientConnManager lets the client serve several threads; each request here
			// builds its own manager.
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					httpParams, schemeRegistry);
			httpClient = new DefaultHttpClient(ccm, httpParams);
			return httpClient;
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Reached only after one of the key store catches above, so the caller gets a null client.
		return null;
	}

	/**
	 * 初始化HTTPS,使用指定的证书验证
	 */
	private static DefaultHttpClient initSSLCertainWithHttpClient(Context ctx,
			int timeout) {
		DefaultHttpClient httpClient;
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeout); // 设置连接超时
		HttpConnectionParams.setSoTimeout(httpParams, timeout); // 设置请求超时
		HttpConnectionParams.setTcpNoDelay(httpParams, true);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));

		// 关键的SSL Scheme
		schemeRegistry.register(new Scheme("https",
				AGMTrustCertainHostNameFactory.getDefault(ctx), 443));
		ClientConnectionManager ccm = new ThreadSafeClientConnManager(
				httpParams, schemeRegistry);
		httpClient = new DefaultHttpClient(ccm, httpParams);
		return httpClient;
	}
}
