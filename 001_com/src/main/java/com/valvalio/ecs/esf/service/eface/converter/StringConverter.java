/*
 * Shared converter to String: strings pass through, any other value is concatenated with an empty
 * string, so null becomes the text "null" rather than null.
 */
package com.valvalio.ecs.esf.service.eface.converter;

import com.valvalio.ecs.esf.base.range.TypeConverterBase;

/**
 * 字符串转换器
 */
public class StringConverter extends TypeConverterBase<String> {
	private static final StringConverter INSTANCE = new StringConverter();

	public static StringConverter getInstance() {
		return INSTANCE;
	}

	@Override
	public String convert(Object fromValue) {
		if (fromValue instanceof String) {
			return (String) fromValue;
		}
		return "" + fromValue;
	}
}
