/*
 * Shows StringValidator's two modes. Used alone, a failed check throws a ValidationException
 * carrying the given code. Built on a BaseValidator, the checks instead return false, and the
 * collector gathers the failure messages until endValidate throws them in one exception.
 */
package com.ralsarex.base.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralsarex.base.exception.ValidationException;

import org.junit.Test;

public class StringValidatorTest {

	@Test
	public void checkPassesOrThrows() {
		StringValidator v = new StringValidator();
		assertTrue(v.beNumeric("2024", "E01", "not numeric"));
		try {
			v.beNumeric("20a4", "E01", "not numeric");
			fail();
		} catch (ValidationException e) {
			assertEquals("E01", e.getMessageCode());
		}
	}

	@Test
	public void baseValidatorCollectsFailures() {
		// The empty anonymous subclass serves only as the collector the validator reports to.
		BaseValidator collector = new BaseValidator() {
		};
		StringValidator v = new StringValidator(collector);
		assertFalse(v.isHandset("13a", "E02", "bad mobile"));
		// A passing check adds nothing, so its message must be absent from the exception
		// endValidate throws.
		assertTrue(v.bePostalcode("100000", "E03", "bad postcode"));
		assertFalse(v.isEmail("nobody", "E04", "bad email"));
		// One failed check is enough to make isValid false.
		assertFalse(collector.isValid());
		try {
			collector.endValidate();
			fail();
		} catch (ValidationException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("bad mobile") && e.getMessage().contains("bad email"));
			assertFalse(e.getMessage().contains("bad postcode"));
		}
	}
}
