package com.ralsarex.base.util;

import com.valvalio.ecs.esf.base.utils.PropUtils;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Object helpers.
 */
public class ObjectUtils {

	/**
	 * Text built from the object's content only (no identity hash codes), usable as a cache key.
	 * Beans are written field by field; maps, collections and arrays through their elements.
	 */
	public static String objectToString(Object obj) {
		if (obj == null) {
			return "null";
		}
		if (obj.getClass().isArray()) {
			return ArrayUtils.toString(obj);
		}
		if (obj instanceof Map || obj instanceof Collection || obj instanceof CharSequence
				|| obj instanceof Number || obj instanceof Boolean || obj instanceof Character
				|| obj.getClass().getName().startsWith("java.")) {
			return String.valueOf(obj);
		}
		return ReflectionToStringBuilder.toString(obj, ToStringStyle.SHORT_PREFIX_STYLE);
	}

	public static Object getProperty(Object bean, String name) {
		return PropUtils.getProperty(bean, name);
	}
}
