/*
 * Converts a string to a target type by reflectively calling that type's public static
 * valueOf(String), after mapping primitive classes to their wrappers. Any case it cannot convert
 * falls back to the original string, so callers must check the result's type. main prints the
 * runtime class of several sample conversions.
 */
package com.valvalio.ecs.esf.base.lang;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public abstract class ConvertUtils {
	/**
	 * Primitive classes such as int.class expose no methods, so getMethod would fail on them
	 * without this mapping.
	 */
	public static final Map<Class,Class> primitiveMap = new HashMap<Class,Class>();
	static {
		primitiveMap.put(boolean.class, Boolean.class);
		primitiveMap.put(byte.class, Byte.class);
		primitiveMap.put(char.class, Character.class);
		primitiveMap.put(short.class, Short.class);
		primitiveMap.put(int.class, Integer.class);
		primitiveMap.put(long.class, Long.class);
		primitiveMap.put(float.class, Float.class);
		primitiveMap.put(double.class, Double.class);
	}

	/**
	 * 将String类型的值转换为想要的类型 
	 * 相应类型需有public static valueOf(String)方法，否则原样返回
	 * @param value 输入的值
	 * @param destClass 输出的类型
	 * @return 返回相应的类型的值
	 */
	public static Object convert(String value, Class<?> destClass) {
		// Null and empty input come back unchanged, without looking up the target type.
		if(value == null || "".equals(value)) {
			return value;
		}
		
		if(destClass.isPrimitive()) {
			destClass = primitiveMap.get(destClass);
		}
		
		try {
			Method m = destClass.getMethod("valueOf", String.class);
			int mods = m.getModifiers();
			if(!Modifier.isStatic(mods) || !Modifier.isPublic(mods)) {
				// not public static valueOf(String) method
				return value;
			}
			// For example, convert("12", int.class) maps int to Integer, finds
			// Integer.valueOf(String) and returns the Integer 12.
			return m.invoke(null, value);
		} catch(NoSuchMethodException nsme) {
			// not valueOf(String) method
			if(destClass == Character.class) {
				return value.charAt(0);
			}
			
			return value;
		} catch(IllegalAccessException iae) {
			return value;
		} catch(InvocationTargetException ite) {
			// Exceptions thrown inside valueOf, such as a NumberFormatException for "abc" with
			// Integer, arrive wrapped here and yield the original string.
			return value;
		}
	}
	
	public static void main(String[] args) throws ClassNotFoundException {
		System.out.printf("Convert to boolean: %s, %s\n", "true", 
				convert("true", boolean.class).getClass().getName());
		
		System.out.printf("Convert to byte: %s, %s\n", "12", 
				convert("12", Byte.class).getClass().getName());
		
		System.out.printf("Convert to char: %s, %s\n", "hello", 
				convert("hello", Character.class).getClass().getName());
		
		System.out.printf("Convert to short: %s, %s\n", "34", 
				convert("34", short.class).getClass().getName());
		
		System.out.printf("Convert to int: %s, %s\n", "90123456", 
				convert("90123456", int.class).getClass().getName());
		
		System.out.printf("Convert to long: %s, %s\n", "current time", 
				convert("" + System.currentTimeMillis(), Long.class).getClass().getName());
		
		System.out.printf("Convert to float: %s, %s\n", "12.34", 
				convert("12.34", Float.class).getClass().getName());
		
		System.out.printf("Convert to double: %s, %s\n", "3512895.435423", 
				convert("3512895.435423", Class.forName("java.lang.Double")).getClass().getName());
		
		// DateConverter has its own static valueOf(String), so this call returns a Date rather
		// than a string.
		System.out.printf("Convert to Date: %s, %s\n", "2011-08-25 19:05:01", 
				convert("2011-08-25 19:05:01", DateConverter.class));
	}
}
