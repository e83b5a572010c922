/*
 * Static pass-throughs to log4j's thread-scoped MDC, so a value put here is read back by get on
 * the same thread.
 */
package com.valvalio.ecs.esf.service.log;

import java.util.Map;

import org.apache.log4j.MDC;

/**
 * 日志上下文，按线程保存日志用的键值（log4j的MDC）
 */
public abstract class LogContext {

	public static void put(String key, Object value) {
		MDC.put(key, value);
	}

	public static Object get(String key) {
		return MDC.get(key);
	}

	/**
	 * 当前线程的全部键值，未放入过任何值时为null
	 */
	public static Map getContext() {
		return MDC.getContext();
	}
}
