/*
 * Inclusive value range in one of four shapes, built only through the static factories. The
 * missing bound is null, and a single value is stored as both start and end. The instance inRange
 * checks a value against whichever bounds exist. The static inRange first converts a raw value
 * with a TypeConverter and accepts it if any range holds it.
 */
package com.valvalio.ecs.esf.base.range;

/**
 * 取值范围：单值、只有起点、只有终点或起止都有，边界都包含在内。
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class Range {
	public enum RangeType {
		SINGLE_VALUE, ONLY_START, ONLY_END, START_END
	}

	private final RangeType rangeType;
	private final String expr;
	private final Comparable start;
	private final Comparable end;

	private Range(RangeType rangeType, String expr, Comparable start, Comparable end) {
		this.rangeType = rangeType;
		this.expr = expr;
		this.start = start;
		this.end = end;
	}

	public static Range createSingleValueRange(String expr, Comparable value) {
		return new Range(RangeType.SINGLE_VALUE, expr, value, value);
	}

	public static Range createOnlyStartRange(String expr, Comparable start) {
		return new Range(RangeType.ONLY_START, expr, start, null);
	}

	public static Range createOnlyEndRange(String expr, Comparable end) {
		return new Range(RangeType.ONLY_END, expr, null, end);
	}

	public static Range createStartEndRange(String expr, Comparable start, Comparable end) {
		return new Range(RangeType.START_END, expr, start, end);
	}

	/**
	 * 值是否在范围内，边界包含在内。
	 */
	public boolean inRange(Comparable value) {
		if (value == null) {
			return false;
		}
		if (start != null && start.compareTo(value) > 0) {
			return false;
		}
		// A null end means no upper bound; e.g. START_END 5..10 accepts 5 and 10 but rejects 11.
		return end == null || value.compareTo(end) <= 0;
	}

	/**
	 * 值是否落在任一范围内。没有范围时总是true；值为null或者无法转换时为false。
	 */
	public static boolean inRange(Range[] ranges, Comparable value, TypeConverter converter) {
		if (ranges == null || ranges.length == 0) {
			return true;
		}
		if (value == null) {
			return false;
		}
		Comparable converted;
		try {
			// Only runtime exceptions from the converter are caught, and they count as out of
			// range rather than as errors.
			converted = converter.convert(value);
		} catch (RuntimeException ex) {
			return false;
		}
		for (Range range : ranges) {
			if (range.inRange(converted)) {
				return true;
			}
		}
		return false;
	}

	public RangeType getRangeType() {
		return rangeType;
	}

	public String getExpr() {
		return expr;
	}

	public Comparable getStart() {
		return start;
	}
}
