/*
 * Forwards property setting to PropUtils.setProperty, which decides how errors are handled.
 */
package com.valvalio.ecs.esf.base.utils;

/**
 * Bean属性工具类
 */
public class BeansUtils {
	/**
	 * 设置属性值，属性不存在或类型不符时不抛异常（由PropUtils.setProperty完成）
	 */
	public static void setPropertyQuietly(Object bean, String name, Object value) {
		PropUtils.setProperty(bean, name, value);
	}
}
