/*
 * Checks that RangeParser splits a comma list into single values, closed ranges and ranges open at
 * one end. Range.inRange tests a value against the parsed ranges, converting it with the given
 * converter, and a lone tilde is refused.
 */
package com.valvalio.ecs.esf.base.range;

import static org.junit.Assert.*;

import org.junit.Test;

import com.valvalio.ecs.esf.base.exception.InvalidExpressionException;
import com.valvalio.ecs.esf.service.eface.converter.IntegerConverter;

public class RangeParserTest {

	@Test
	public void parsesSingleValuesAndOpenAndClosedRanges() {
		// Four ranges: 1 alone, 5~9 closed, ~-3 with no lower bound, and 100~ with no upper bound.
		// So -7 falls in ~-3 and 250 in 100~. 2 is in none of them, and "abc" cannot be converted,
		// so both give false.
		Range[] ranges = RangeParser.parse("1, 5~9, ~-3, 100~", IntegerConverter.getInstance());
		assertEquals(4, ranges.length);
		assertTrue(Range.inRange(ranges, "1", IntegerConverter.getInstance()));
		assertTrue(Range.inRange(ranges, "9", IntegerConverter.getInstance()));
		assertTrue(Range.inRange(ranges, "-7", IntegerConverter.getInstance()));
		assertTrue(Range.inRange(ranges, "250", IntegerConverter.getInstance()));
		assertFalse(Range.inRange(ranges, "2", IntegerConverter.getInstance()));
		assertFalse(Range.inRange(ranges, "abc", IntegerConverter.getInstance()));
	}

	@Test(expected = InvalidExpressionException.class)
	public void refusesALoneTilde() {
		// A tilde with neither bound makes parse throw InvalidExpressionException.
		RangeParser.parse("1, ~ ,5", IntegerConverter.getInstance());
	}
}
