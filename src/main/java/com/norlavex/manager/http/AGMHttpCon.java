/*
 * Fetches one URL on its own thread with retries, leaving the response bytes and a final state for
 * other threads to poll. The caller sets options such as setPropety and setTotalTime, then calls
 * begin, which starts run. run calls getViaHttpConnection until result is non-null or totaltime
 * attempts are used, then sets state to STATE_SUCESS or STATE_FAIL. A 200 response stores the body
 * and a 302 stores the redirect URL's bytes; any other code, or an exception, leaves result null
 * so another attempt follows.
 */
package com.norlavex.manager.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AGMHttpCon extends Thread  {

	public static final byte STATE_RUNNING = 0;

	public static final byte STATE_SUCESS = 1;

	public static final byte STATE_FAIL = 2;

	private String propetyName;

	private String propetyConnect;

	/**
	 * Volatile because run writes the final state on its own thread while others poll getHttpSte;
	 * it stays STATE_RUNNING until run finishes.
	 */
	private volatile byte state = STATE_RUNNING;

	private byte[] result = null;

	private byte[] contents = null;

	private String url = null;

	public byte mode = AGMHttpCon.MODE_CMNET;

	public static final byte MODE_CMWAP = 0;

	public static final byte MODE_CMNET = 1;

	public static final byte MODE_NO = -1;

	public static final String DEFAULT_FAIL_KEY = "onenterforward";

	public String failKey = DEFAULT_FAIL_KEY;

	private AGMHttpStreamConnection connection = null;

	public byte times;

	public boolean chackWml = true;

	public final String SCE900 = "900 Success";
	
	/**
	 * Maximum number of attempts, counted by times. Example: with the default 2, a first attempt
	 * that throws is followed by one more; if that one also fails, state becomes STATE_FAIL.
	 */
	private byte totaltime = 2;

	public AGMHttpCon(String URL) {
		this(URL, null, MODE_CMNET, DEFAULT_FAIL_KEY);
	}

	public AGMHttpCon(String URL, byte[] cont, byte wapOrNet) {
		this(URL, cont, wapOrNet, DEFAULT_FAIL_KEY);
	}

	public AGMHttpCon(String URL, byte[] cont, byte wapOrNet, String p_failKey) {
		state = STATE_RUNNING;
		url = URL;
		mode = wapOrNet;
		contents = cont;
		failKey = p_failKey;
	}

	public byte getHttpSte() {
		return state;
	}

	public byte[] getResult() {
		return result;
	}

	public void setChackWml(boolean chack) {
		chackWml = chack;
	}

	public void setPropety(String proName, String proContent) {
		propetyName = proName;
		propetyConnect = proContent;
	}

	public void begin() {
		start();
	}

	public void setTotalTime(byte totaltimes){
		totaltime = totaltimes;
	}

	public void run() {
		while (times < totaltime && result == null) {
			try {
				times++;
				getViaHttpConnection(url);
			} catch (Exception e) {
			}
		}
		if (result == null) {
			state = STATE_FAIL;
		} else {
			state = STATE_SUCESS;
		}
	}

	void getViaHttpConnection(String url) throws IOException {
		InputStream is = null;
		byte[] tmpb = null;
		int len;
		int ch;
		String urlJump;
		try {
			// 设置连接
				connection = (AGMHttpStreamConnection) AGMConnector.open(url);

			if (propetyName != null) {
				connection.setRequestProperty(propetyName, propetyConnect);
			}

			// A non-null body makes the request a POST, and the body is written in full before the
			// response code is read.
			if (contents != null) {
				connection.setRequestMethod(AGMHttpStreamConnection.POST);
				OutputStream os = connection.openOutputStream();
				os.write(contents);
				os.close();
			}

			int responseCode = connection.getResponseCode();
			if (responseCode == AGMHttpStreamConnection.HTTP_OK) {
				is = connection.openInputStream();
				len = connection.getLength();

				// With a known length, exactly len bytes are read; a stream that ends early fails
				// the attempt.
				if (len != -1) {
					tmpb = new byte[len];
					for (int i = 0; i < len; i++) {
						if ((ch = is.read()) == -1) {
							throw new IOException("stream ended before " + len + " bytes");
						}
						tmpb[i] = (byte) ch;
					}
				} else {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();

					while ((ch = is.read()) != -1) {
						baos.write(ch);
					}
					tmpb = baos.toByteArray();
					baos.close();
				}
				result = tmpb;
			} else if (responseCode == AGMHttpStreamConnection.HTTP_MOVED_TEMP) {//302
				// 从返回的Header拿跳转的url
				urlJump = connection.getHeaderField("Location");
				// A 302 counts as success even without a usable Location header, because result
				// then holds the bytes of "Error".
				if (urlJump == null || urlJump.trim().length() <= 0) {
					result = "Error".getBytes();
				} else {
					result = urlJump.getBytes();
				}
			}
		} finally {
			// The stream and connection are closed after every attempt, whether it succeeded or
			// not.
			if (is != null) {
				is.close();
			}
			if (connection != null) {
				connection.close();
			}
		}
	}

	public void close() {
		try {
			// Setting times to 3 ends the retry loop in run after the current attempt, as long as
			// totaltime is at most 3.
			times = 3;
			connection.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
