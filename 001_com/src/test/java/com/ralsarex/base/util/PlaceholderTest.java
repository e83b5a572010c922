/*
 * Checks that Placeholder.parse resolves ${...} names from a map, from a ":default", from system
 * properties and from nested names. It also checks that an unresolvable name and a circular
 * reference both throw AppException.
 */
package com.ralsarex.base.util;

import static com.valvalio.ecs.esf.base.utils.MapUtils.asMap;
import static org.junit.Assert.assertEquals;

import com.ralsarex.base.exception.AppException;

import java.util.Map;

import org.junit.Test;

public class PlaceholderTest {
	private final Placeholder placeholder = new Placeholder();

	@Test
	public void resolvesFromMapDefaultAndSystemProperty() {
		// The system property lets ${base.config.home} resolve without a map entry, including in
		// the one-argument parse.
		System.setProperty("base.config.home", "/opt/esf");
		Map<Object, Object> props = asMap("host", "127.0.0.1", "port", 3399, "env", "dev", "db.dev", "esf");
		// Trace: ${db.${env}} resolves env to dev, then db.dev to esf. ${timeout:30} has no entry,
		// so the default 30 is used. The integer 3399 comes out as text.
		assertEquals("jdbc://127.0.0.1:3399/esf?t=30 /opt/esf",
				placeholder.parse("jdbc://${host}:${port}/${db.${env}}?t=${timeout:30} ${base.config.home}", props));
		assertEquals("esf-esf", placeholder.parse("${db.${env}}-${db.${env}}", props));
		// For stage:${env:prod}, stage is missing, so its default ${env:prod} gives dev. For
		// stage:${none:prod}, none is also missing, so the result is prod.
		assertEquals("dev/prod", placeholder.parse("${stage:${env:prod}}/${stage:${none:prod}}", props));
		assertEquals("/opt/esf/x", placeholder.parse("${base.config.home}/x"));
	}

	@Test(expected = AppException.class)
	public void unresolvablePlaceholderFails() {
		placeholder.parse("${base.config.missing}", asMap("host", "h"));
	}

	@Test(expected = AppException.class)
	public void circularPlaceholderFails() {
		// a refers to b and b refers back to a; parse must throw instead of looping.
		placeholder.parse("${a}", asMap("a", "${b}", "b", "${a}"));
	}
}
