/*
 * Keeps a per-thread map of arbitrary keys to values. set or add creates the map on first use and
 * clear drops it, so each thread sees only its own entries until it clears them.
 */
package com.valvalio.ecs.esf.base.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class EsfLocal {
	private static final ThreadLocal<Map<Object, Object>> CONTEXT = new ThreadLocal();

	public static void clear() {
		CONTEXT.set(null);
	}

	public static void set(final Object key, final Object obj) {
		Map<Object, Object> map = CONTEXT.get();
		if (map == null) {
			map = new HashMap();
			CONTEXT.set(map);
		}
		map.put(key, obj);
	}

	public static void add(final Object key, final Object obj) {
		Map<Object, Object> map = CONTEXT.get();
		if (map == null) {
			map = new HashMap();
			CONTEXT.set(map);
		}
		// Treats the entry as a list of distinct values kept in insertion order, skipping
		// duplicates by equals. A key that set earlier filled with a non-List value fails here
		// with ClassCastException.
		List<Object> lst = (List<Object>) map.get(key);
		if (lst == null) {
			lst = new ArrayList<Object>(5);
			lst.add(obj);
			map.put(key, lst);
		} else {
			if (!lst.contains(obj)) {
				lst.add(obj);
			}
		}
	}

	public static void remove(final Object key) {
		final Map<Object, Object> map = CONTEXT.get();
		if (map != null) {
			map.remove(key);
		}
	}

	public static boolean containsKey(final Object key) {
		final Map<Object, Object> map = CONTEXT.get();
		if (map == null) {
			return false;
		}
		return map.containsKey(key);
	}

	public static Object get(final Object key) {
		final Map<Object, Object> map = CONTEXT.get();
		if (map == null) {
			return null;
		} else {
			return map.get(key);
		}

	}
}
