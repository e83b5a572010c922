/*
 * Shared converter to Double: Double values pass through, others go through Double.valueOf of
 * their string form, so null or non-numeric text throws NumberFormatException.
 */
package com.valvalio.ecs.esf.service.eface.converter;

import com.valvalio.ecs.esf.base.range.TypeConverterBase;

/**
 * 小数转换器，与TagTypeUtils一样转为Double
 */
public class DecimalConverter extends TypeConverterBase<Double> {
	private static final DecimalConverter INSTANCE = new DecimalConverter();

	public static DecimalConverter getInstance() {
		return INSTANCE;
	}

	@Override
	public Double convert(Object fromValue) {
		if (fromValue instanceof Double) {
			return (Double) fromValue;
		}
		return Double.valueOf("" + fromValue);
	}
}
