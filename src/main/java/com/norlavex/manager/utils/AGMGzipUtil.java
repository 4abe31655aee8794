/*
 * Compresses and decompresses byte arrays in memory with GZIP. Both methods catch all exceptions
 * and return null on failure. `writeDataToFile` relies on the null from `fromGzipData` to skip
 * writing invalid data.
 */
package com.norlavex.manager.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP压缩工具类
 *
 */
public class AGMGzipUtil {
	
	/**
	 * 将源数据进行GZIP压缩
	 * @param data
	 * @return
	 */
	public static byte[] toGzipData(byte[] data) {
		byte[] result = null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(data, 0, data.length);
			// Closing writes the GZIP trailer, so the bytes must be taken after it. Null input
			// throws inside the try and gives null.
			gzip.close();
			result = out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 将源数据进行GZIP解压缩
	 * @param data
	 * @return
	 */
	public static byte[] fromGzipData(byte[] data) {
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			GZIPInputStream gzip = new GZIPInputStream(in);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			while(true) {	
				// Reads one byte at a time until -1. Input without a valid GZIP header throws and
				// ends up as null.
				int read = gzip.read();
				if(read==-1) break;
				out.write(read);
			}
			gzip.close();
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
