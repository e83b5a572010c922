/*
 * Tests array membership by equals through commons-lang ArrayUtils.contains.
 */
package com.valvalio.ecs.esf.base.utils;

import org.apache.commons.lang.ArrayUtils;

/**
 * 数组工具类
 */
public class ArrUtils {
	public static boolean inArray(Object obj, Object[] arr) {
		return ArrayUtils.contains(arr, obj);
	}
}
