/*
 * Turns a value into a Date: a Date passes through, anything else is parsed as its string form
 * with the constructor's pattern, and any parse failure becomes an EfaceException naming value and
 * pattern.
 */
package com.valvalio.ecs.esf.service.eface.converter;

import com.valvalio.ecs.esf.base.range.TypeConverterBase;
import com.valvalio.ecs.esf.base.utils.CalendarUtils;
import com.valvalio.ecs.esf.service.eface.base.EfaceException;

import java.util.Date;

/**
 * 日期转换器，按给定格式解析
 */
public class DateConverter extends TypeConverterBase<Date> {
	private final String fmt;

	public DateConverter(String fmt) {
		this.fmt = fmt;
	}

	@Override
	public Date convert(Object fromValue) {
		if (fromValue instanceof Date) {
			return (Date) fromValue;
		}
		try {
			return CalendarUtils.parse("" + fromValue, fmt);
		} catch (Exception ex) {
			throw new EfaceException(fromValue + "不符合日期格式" + fmt, ex);
		}
	}
}
