package com.ralsarex.base.util;

import com.ralsarex.ess.base.context.EjfContext;

import java.util.Map;

public class LocalUtils {
	public static final String ejfContext = "ejfContext";
	public static final String inputMap = "inputMap";

	public static EjfContext getEjfContext() {
		return (EjfContext) EfaceLocal.get(ejfContext);
	}

	/**
	 * A null argument removes the entry rather than storing null. setInputMap follows the same
	 * rule.
	 */
	public static void setEjfContext(EjfContext ejf) {
		if (ejf == null) {
			EfaceLocal.remove(ejfContext);
		} else {
			EfaceLocal.set(ejfContext, ejf);
		}
	}

	/**
	 * 获取输入变量
	 * 
	 * @return
	 */
	public static Map<String, Object> getInputMap() {
		return (Map<String, Object>) EfaceLocal.get(inputMap);
	}

	/**
	 * 设置输入变量
	 * 
	 * @param in
	 */
	public static void setInputMap(Map<String, Object> in) {
		if (in == null) {
			EfaceLocal.remove(inputMap);
		} else {
			EfaceLocal.set(inputMap, in);
		}
	}

	/**
	 * Delegates wholly to EfaceLocal.clear() rather than removing only the two keys above.
	 */
	public static void clear() {
		EfaceLocal.clear();
	}

}
