/*
 * Reads and writes fields by name, including private ones. It searches the class and then each
 * superclass for the first matching declared field and makes that field accessible. A missing
 * field raises EsfException.
 */
package com.valvalio.ecs.esf.base.utils;

import java.lang.reflect.Field;

import com.valvalio.ecs.esf.base.exception.EsfException;

/**
 * 反射工具类，可读写非公有字段
 */
public class ReflectionUtils {
	/**
	 * 设置字段值，字段从对象的类起向上查找
	 */
	public static void setFieldValue(Object target, String fieldName, Class<?> fieldType, Object value) {
		setFieldValue(target, target.getClass(), fieldName, fieldType, value);
	}

	/**
	 * 设置字段值，字段从给定的类起向上查找
	 */
	public static void setFieldValue(Object target, Class<?> cls, String fieldName, Class<?> fieldType, Object value) {
		Field field = findField(cls, fieldName, fieldType);
		try {
			// A value of the wrong type makes Field.set throw IllegalArgumentException, which is
			// not caught here.
			field.set(target, value);
		} catch (IllegalAccessException e) {
			throw new EsfException(e);
		}
	}

	/**
	 * 取字段值，字段从给定的类起向上查找
	 */
	public static Object getFieldValue(Object target, Class<?> cls, String fieldName) {
		Field field = findField(cls, fieldName, null);
		try {
			return field.get(target);
		} catch (IllegalAccessException e) {
			throw new EsfException(e);
		}
	}

	/**
	 * 按名称查找字段，给定类型时字段类型须与之相容
	 */
	private static Field findField(Class<?> cls, String fieldName, Class<?> fieldType) {
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// A type match in either direction is enough; e.g. fieldType Integer matches a
				// field of type Number or Object, and a null fieldType matches any type.
				if (field.getName().equals(fieldName)
						&& (fieldType == null || field.getType().isAssignableFrom(fieldType)
								|| fieldType.isAssignableFrom(field.getType()))) {
					field.setAccessible(true);
					return field;
				}
			}
		}
		throw new EsfException("field " + fieldName + " not found in " + cls);
	}
}
