/*
 * Turns a comma-separated range expression into Range objects in input order, one per kept token.
 * Each token is trimmed and split at its first '~'. A token with no '~' becomes a single value, an
 * empty side leaves that end open, and two sides make a closed range. The TypeConverter turns each
 * bound into a Comparable.
 */
package com.valvalio.ecs.esf.base.range;

import com.valvalio.ecs.esf.base.exception.InvalidExpressionException;
import com.valvalio.ecs.esf.base.utils.StrUtils;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public abstract class RangeParser {
	public static Range[] parse(String rangeString, TypeConverter converter) {
		String[] tokens = StrUtils.split(rangeString, ",", false);
		ArrayList<Range> arr = new ArrayList<Range>();

		for (String token : tokens) {
			// Blank tokens are skipped unless the converter allows blanks; then they go on to
			// conversion, trimmed to an empty string.
			if (!converter.allowBlank() && StringUtils.isBlank(token))
				continue;

			token = StringUtils.trim(token);

			if ("~".equals(token)) {
				throw new InvalidExpressionException(rangeString
						+ "范围表达式非法，不允许独立的~符号存在");
			}

			// Only the first '~' splits: '3~7' gives '3' and '7', while '~7' and '3~' reach
			// createRange with one side empty.
			int hyphenPos = token.indexOf('~');
			if (hyphenPos < 0) {
				Comparable value = converter.convert(token);
				arr.add(Range.createSingleValueRange(token, value));
			} else {
				String startStr = StringUtils
						.trim(token.substring(0, hyphenPos));
				String endStr = StringUtils.trim(token.substring(hyphenPos + 1));
				Range range = createRange(rangeString, converter, token,
						startStr, endStr);
				arr.add(range);
			}
		}

		return arr.toArray(new Range[arr.size()]);
	}

	/**
	 * Both sides can be empty only for a bare '~', and parse rejects that before calling here, so
	 * one of the three branches always gets at least one bound.
	 */
	private static Range createRange(String rangeString, TypeConverter converter,
			String token, String startStr, String endStr) {
		Range range = null;
		if (StringUtils.isEmpty(startStr)) {
			Comparable end = converter.convert(endStr);
			range = Range.createOnlyEndRange(token, end);
		} else if (StringUtils.isEmpty(endStr)) {
			Comparable start = converter.convert(startStr);
			range = Range.createOnlyStartRange(token, start);
		} else {
			Comparable start = converter.convert(startStr);
			Comparable end = converter.convert(endStr);
			range = Range.createStartEndRange(token, start, end);
		}
		return range;
	}
}
