/*
 * Factory methods that let the compiler infer the generic types of a new ArrayList, a HashMap of
 * given initial capacity, or a ConcurrentHashMap.
 */
package com.valvalio.ecs.esf.base.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 泛型集合创建工具类
 */
public class GenericUtils {
	public static <T> ArrayList<T> newArrayList() {
		return new ArrayList<T>();
	}

	public static <K, V> HashMap<K, V> newHashMap(int initialCapacity) {
		return new HashMap<K, V>(initialCapacity);
	}

	public static <K, V> ConcurrentHashMap<K, V> newConcurrentHashMap() {
		return new ConcurrentHashMap<K, V>();
	}
}
