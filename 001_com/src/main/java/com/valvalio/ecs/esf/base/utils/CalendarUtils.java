/*
 * Date helpers built on the per-thread formatters of ThreadSafeDateParser, plus an absolute minute
 * count.
 */
package com.valvalio.ecs.esf.base.utils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import com.valvalio.ecs.esf.base.lang.ThreadSafeDateParser;

/**
 * 日期时间工具类
 */
public class CalendarUtils {
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 按格式解析日期
	 */
	public static Date parse(String date, String format) throws ParseException {
		return ThreadSafeDateParser.parse(date, format);
	}

	/**
	 * 当前时间，格式为yyyy-MM-dd HH:mm:ss
	 */
	public static String timeNow() {
		return ThreadSafeDateParser.format(new Date(), TIME_FORMAT);
	}

	/**
	 * 取绝对分钟数（自1970-01-01起）
	 */
	public static long getMinute(Calendar calendar) {
		// Integer division truncates: 90,000 ms after the epoch gives minute 1.
		return calendar.getTimeInMillis() / 60000;
	}
}
