/*
 * Shared converter to Integer: Integer values pass through, others are parsed from their string
 * form, so "1.5", null or a Long beyond int range throws NumberFormatException.
 */
package com.valvalio.ecs.esf.service.eface.converter;

import com.valvalio.ecs.esf.base.range.TypeConverterBase;

/**
 * 整数转换器
 */
public class IntegerConverter extends TypeConverterBase<Integer> {
	private static final IntegerConverter INSTANCE = new IntegerConverter();

	public static IntegerConverter getInstance() {
		return INSTANCE;
	}

	@Override
	public Integer convert(Object fromValue) {
		if (fromValue instanceof Integer) {
			return (Integer) fromValue;
		}
		return Integer.valueOf("" + fromValue);
	}
}
