package com.ralsarex.base.common;

import com.valvalio.ecs.esf.base.lang.ThreadSafeDateParser;

import java.util.Calendar;

/**
 * Formatting helpers.
 */
public class FormatHelper {

	/**
	 * The time as yyyy-MM-dd HH:mm:ss.
	 */
	public static String dateStr(Calendar calendar) {
		return ThreadSafeDateParser.format(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
	}
}
