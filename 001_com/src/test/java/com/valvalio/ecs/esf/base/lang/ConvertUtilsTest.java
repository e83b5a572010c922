/*
 * Checks ConvertUtils.convert from strings to primitives, wrappers and dates; a value that cannot
 * be converted comes back unchanged. It also checks that NumUtils.toFixed keeps every integer
 * digit and rounds the fraction.
 */
package com.valvalio.ecs.esf.base.lang;

import static org.junit.Assert.assertEquals;

import com.valvalio.ecs.esf.base.utils.NumUtils;

import java.util.Date;

import org.junit.Test;

public class ConvertUtilsTest {

	@Test
	public void convertsStringsToTheirTypes() throws Exception {
		assertEquals(Boolean.TRUE, ConvertUtils.convert("true", boolean.class));
		assertEquals(Byte.valueOf((byte) 12), ConvertUtils.convert("12", Byte.class));
		// A Character target takes the first character, so "hello" gives 'h'.
		assertEquals(Character.valueOf('h'), ConvertUtils.convert("hello", Character.class));
		assertEquals(Short.valueOf((short) 34), ConvertUtils.convert("34", short.class));
		assertEquals(Integer.valueOf(90123456), ConvertUtils.convert("90123456", int.class));
		assertEquals(Double.valueOf(3512895.435423), ConvertUtils.convert("3512895.435423", Double.class));
		// Passing the DateConverter class parses the text to a Date; formatting it with the same
		// pattern gives the text back.
		Date date = (Date) ConvertUtils.convert("2011-08-25 19:05:01", DateConverter.class);
		assertEquals("2011-08-25 19:05:01", ThreadSafeDateParser.format(date, "yyyy-MM-dd HH:mm:ss"));
	}

	@Test
	public void toFixedKeepsEveryDigit() {
		assertEquals("123456789.00", NumUtils.toFixed(123456789L, 2));
		// 12345678.906 is rounded to two places, 12345678.91, with every integer digit kept.
		assertEquals("12345678.91", NumUtils.toFixed(12345678.906, 2));
	}

	@Test
	public void unconvertibleValuesComeBackAsGiven() {
		// A failed conversion returns the input unchanged instead of throwing, and an empty string
		// is returned as given.
		assertEquals("abc", ConvertUtils.convert("abc", int.class));
		assertEquals("25/08/2011", ConvertUtils.convert("25/08/2011", DateConverter.class));
		assertEquals("x", ConvertUtils.convert("x", Object.class));
		assertEquals("", ConvertUtils.convert("", int.class));
	}
}
