/*
 * Parses and formats dates by pattern using one SimpleDateFormat per pattern per thread, kept in a
 * thread-local map, because a single SimpleDateFormat is not safe to share between threads.
 * Formatters are created on first use and reused afterwards.
 */
package com.valvalio.ecs.esf.base.lang;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class ThreadSafeDateParser {
	private static final Logger log = Logger.getLogger(ThreadSafeDateParser.class);
	private static final ThreadLocal<Map<String,DateFormat>> PARSERS = new ThreadLocal<Map<String,DateFormat>>() {
		protected Map<String,DateFormat> initialValue() {
			return new HashMap<String,DateFormat>();
		}
	};
	
	/**
	 * The map belongs to the calling thread, so this check-then-put needs no locking.
	 */
	private static final DateFormat getParser(String Pattern) {
		Map<String,DateFormat> parserMap = PARSERS.get();
		
		DateFormat df = parserMap.get(Pattern);
		
		if (null == df) {
			if (log.isDebugEnabled()) {
				log.debug("Date Format Pattern " + Pattern + " not found " +
					"in current thread:" + Thread.currentThread().getId());
			}
			df = new SimpleDateFormat(Pattern);
			parserMap.put(Pattern,df);
		}
		
		return df;
		
	}
	
	public static Date parse(String StrDate, String Pattern) throws ParseException {
		return getParser(Pattern).parse(StrDate);
	}
	
	public static long parseLongDate(String StrDate,String Pattern) throws ParseException {	
		// Returns the parsed date as milliseconds since the epoch.
		return parse(StrDate,Pattern).getTime();
	}
	
	public static String format(Date TheDate, String Pattern) {
		return getParser(Pattern).format(TheDate);
	}
	
	public static String format(long TheDate, String Pattern) {
		// TheDate is taken as epoch milliseconds.
		return getParser(Pattern).format(new Date(TheDate));
	}
}
