/*
 * Builds a HashMap from alternating keys and values.
 */
package com.valvalio.ecs.esf.base.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Map工具类
 */
public class MapUtils {
	/**
	 * 由键值对创建Map
	 * 
	 * @param keyValues
	 *            键1,值1,键2,值2...
	 */
	public static Map asMap(Object... keyValues) {
		Map map = new HashMap();
		// The i + 1 bound ignores an odd trailing key; e.g. (a,1,b) gives only a=1.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		return map;
	}
}
