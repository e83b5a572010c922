/*
 * Reads and writes properties in the same way on maps and JavaBeans, with dotted paths for nested
 * access. Maps are used by key. Beans go through commons-beanutils, or, in the variants ending in
 * 2, a direct search for a get method. Caught reflection failures become null, a pair flagged
 * false, or false from setProperty.
 */
package com.valvalio.ecs.esf.base.utils;

import java.beans.Introspector;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 实体属性的访问
 */
public abstract class PropUtils {

	/**
	 * The name is decapitalized first, so Name reads property name while URL stays URL.
	 */
	public static Object getProperty(final Object bean, final String propertyName) {
		if (bean instanceof Map) {
			return ((Map) bean).get(propertyName);
		} else {
			try {
				return PropertyUtils.getProperty(bean, Introspector.decapitalize(propertyName));
			} catch (final IllegalAccessException e) {
			} catch (final InvocationTargetException e) {
			} catch (final NoSuchMethodException e) {
			}
			return null;

		}
	}

	public static Object getNestedProperty(final Object bean, final String nestedPropertyName) {
		try {
			return PropertyUtils.getNestedProperty(bean, nestedPropertyName);
		} catch (final IllegalAccessException e) {
		} catch (final InvocationTargetException e) {
		} catch (final NoSuchMethodException e) {
		}
		return null;
	}

	/**
	 * The flag separates a missing property from one whose value is null; for maps it is
	 * containsKey. For beans, only methods declared on the runtime class itself are searched for
	 * get plus the capitalized name, so inherited getters and is-getters count as missing. A match
	 * that needs arguments also ends as (null, false).
	 */
	public static Pair<Object, Boolean> getProperty2(final Object bean, final String propertyName) {
		if (bean instanceof Map) {
			final Map m = (Map) bean;
			final Boolean existKey = m.containsKey(propertyName);
			return Pair.makePair(existKey ? m.get(propertyName) : null, existKey);
		} else {
			final String getter = "get" + StringUtils.capitalize(propertyName);
			final Method methods[] = bean.getClass().getDeclaredMethods();
			try {
				if (methods != null) {
					for (final Method method : methods) {
						if (method.getName().equals(getter)) {
							return Pair.makePair(method.invoke(bean), true);
						}
					}
				}
			} catch (final IllegalAccessException e) {
			} catch (final InvocationTargetException e) {
			} catch (final RuntimeException e) {
			}
		}
		return Pair.makePair(null, false);

	}

	/**
	 * Splits at the first dot and recurses: a.b.c reads a, then resolves b.c on its value. A
	 * missing or null intermediate value ends as (null, false).
	 */
	public static Pair<Object, Boolean> getNestedProperty2(final Object bean, final String nestedPropertyName) {
		if (bean == null) {
			return Pair.makePair(null, false);
		}
		final int dotPos = nestedPropertyName.indexOf('.');
		if (dotPos < 0) {
			return getProperty2(bean, nestedPropertyName);
		}
		final String propertyName = nestedPropertyName.substring(0, dotPos);
		final String nextNested = nestedPropertyName.substring(dotPos + 1);
		final Pair<Object, Boolean> property = getProperty2(bean, propertyName);
		return getNestedProperty2(property.getFirst(), nextNested);
	}

	/**
	 * Walks every segment but the last with getProperty, then sets the last one on the object
	 * reached; order.name sets name on the value of order. The boolean from setProperty is not
	 * returned.
	 */
	public static void setNestedProperty(final Object bean, final String nestedPropertyName, final Object value) {
		final int dotPos = nestedPropertyName.indexOf('.');
		if (dotPos < 0) {
			setProperty(bean, nestedPropertyName, value);
			return;
		}
		final String propertyName = nestedPropertyName.substring(0, dotPos);
		final String nextNested = nestedPropertyName.substring(dotPos + 1);
		setNestedProperty(getProperty(bean, propertyName), nextNested, value);
	}

	public static boolean setProperty(final Object bean, final String name, final Object value) {
		if (bean instanceof Map) {
			((Map) bean).put(name, value);
			return true;
		} else {
			try {
				PropertyUtils.setProperty(bean, Introspector.decapitalize(name), value);
				return true;
			} catch (final IllegalAccessException e) {
			} catch (final InvocationTargetException e) {
			} catch (final NoSuchMethodException e) {
			} catch (final IllegalArgumentException e) {
			}
			return false;
		}
	}
}
