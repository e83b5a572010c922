/*
 * Shared converter to Long: Long values pass through, others are parsed from their string form, so
 * Integer 7 becomes 7L while "7.0" throws NumberFormatException.
 */
package com.valvalio.ecs.esf.service.eface.converter;

import com.valvalio.ecs.esf.base.range.TypeConverterBase;

/**
 * 长整数转换器
 */
public class LongConverter extends TypeConverterBase<Long> {
	private static final LongConverter INSTANCE = new LongConverter();

	public static LongConverter getInstance() {
		return INSTANCE;
	}

	@Override
	public Long convert(Object fromValue) {
		if (fromValue instanceof Long) {
			return (Long) fromValue;
		}
		return Long.valueOf("" + fromValue);
	}
}
