/*
 * Typed getters and setters over EsfLocal for three fixed keys that hold a context and two maps,
 * so each value is kept per thread. clear empties every EsfLocal entry of the thread, not only
 * these three.
 */
package com.valvalio.ecs.esf.base.utils;

import com.valvalio.ecs.esf.base.EsfContext;

import java.util.Map;

public abstract class LocalUtils {
	public static final String esfContext = "esfContext";
	public static final String esfMap = "esfMap";
	public static final String inputMap = "inputMap";

	public static void clear() {
		EsfLocal.clear();
	}

	public static EsfContext getEsfContext() {
		return (EsfContext) EsfLocal.get(esfContext);
	}

	public static Map getEsfMap() {
		return (Map) EsfLocal.get(esfMap);
	}

	public static Map getInputMap() {
		return (Map) EsfLocal.get(inputMap);
	}

	public static void setEsfContext(final EsfContext esf) {
		EsfLocal.set(esfContext, esf);
	}

	public static void setEsfMap(final Map in) {
		EsfLocal.set(esfMap, in);
	}

	public static void setInputMap(final Map in) {
		EsfLocal.set(inputMap, in);
	}
}
