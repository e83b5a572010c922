package com.ralsarex.base.util;

import static org.junit.Assert.assertEquals;

import com.ralsarex.base.exception.AppException;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class PlaceholderTest {
	private final Placeholder placeholder = new Placeholder();

	private static Map<Object, Object> props(Object... keyValues) {
		Map<Object, Object> map = new HashMap<Object, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	@Test
	public void resolvesFromMapDefaultAndSystemProperty() {
		System.setProperty("base.job35.home", "/opt/esf");
		Map<Object, Object> props = props("host", "127.0.0.1", "port", 3399, "env", "dev", "db.dev", "esf");
		assertEquals("jdbc://127.0.0.1:3399/esf?t=30 /opt/esf",
				placeholder.parse("jdbc://${host}:${port}/${db.${env}}?t=${timeout:30} ${base.job35.home}", props));
		assertEquals("esf-esf", placeholder.parse("${db.${env}}-${db.${env}}", props));
		assertEquals("/opt/esf/x", placeholder.parse("${base.job35.home}/x"));
	}

	@Test(expected = AppException.class)
	public void unresolvablePlaceholderFails() {
		placeholder.parse("${base.job35.missing}", props("host", "h"));
	}

	@Test(expected = AppException.class)
	public void circularPlaceholderFails() {
		placeholder.parse("${a}", props("a", "${b}", "b", "${a}"));
	}
}
