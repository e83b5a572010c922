package com.valvalio.ecs.esf.base.lang;

import java.text.ParseException;
import java.util.Date;

/**
 * A date format of one pattern that may be shared by threads; ThreadSafeDateParser keeps a
 * formatter per thread.
 */
public class ThreadSafeSimpleDateFormat {
	private final String pattern;

	public ThreadSafeSimpleDateFormat(String pattern) {
		this.pattern = pattern;
	}

	public Date parse(String strDate) throws ParseException {
		return ThreadSafeDateParser.parse(strDate, pattern);
	}
}
