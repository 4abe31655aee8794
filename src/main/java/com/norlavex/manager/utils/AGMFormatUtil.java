/*
 * Parses a date string in a given pattern into epoch milliseconds.
 */
package com.norlavex.manager.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 
 *	时间格式化相关辅助类型
 *
 */
public class AGMFormatUtil {

	/**
	 * 格式
	 */
	public static String TIME_FORMAT_EGLS = "yyyyMMdd_HHmmss";
	
	/**
	 * 根据日期获取指定的时间戳
	 * @param date
	 * @param format
	 * @return
	 * @throws ParseException
	 */
	public static long getTimeLong(String date, String format) throws ParseException {
		// Uses the default locale and time zone. Text that does not match `format` throws
		// `ParseException`.
		SimpleDateFormat sdf = new SimpleDateFormat(format,Locale.getDefault());
		Date parse = sdf.parse(date);
		return parse.getTime();
	}
	
}
