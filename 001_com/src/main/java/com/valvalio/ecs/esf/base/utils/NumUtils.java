package com.valvalio.ecs.esf.base.utils;

import com.valvalio.ecs.esf.base.exception.EsfException;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

public abstract class NumUtils {

	public static String toFixed(final Number value, final int digits) {
		// The value passes through double, so about 15 significant digits survive. 123456789 with
		// 2 digits gives "123456789.00". Negative digits count as 0.
		return String.format("%." + (digits < 0 ? 0 : digits) + "f", value.doubleValue());
	}

	public static String format(final Number value, final String fmt) {
		final NumberFormat formatter = new DecimalFormat(fmt);
		return formatter.format(value);
	}

	/**
	 * Uses the default locale and parses the longest numeric prefix, so "12abc" gives 12. Integral
	 * results come back as Long, others as Double.
	 */
	public static Number parse(final String value) {
		final NumberFormat formatter = new DecimalFormat();
		try {
			return formatter.parse(value);
		} catch (final ParseException e) {
			throw new EsfException(e);
		}
	}
}
