/*
 * Gives ConvertUtils a valueOf(String) that produces a Date from the yyyy-MM-dd HH:mm:ss pattern.
 */
package com.valvalio.ecs.esf.base.lang;

import java.text.ParseException;
import java.util.Date;

public class DateConverter {
	private static final ThreadSafeSimpleDateFormat STANDARD_DATE_FORMAT = new ThreadSafeSimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public static Date valueOf(String dateStr) throws ParseException {
		return STANDARD_DATE_FORMAT.parse(dateStr);
	}
}
