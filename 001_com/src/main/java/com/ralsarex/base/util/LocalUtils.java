/*
 * Stores and reads two per-call values, a context object and an input map, in EsfLocal under fixed
 * string keys. Passing null to a setter removes the key rather than storing null.
 */
package com.ralsarex.base.util;

import com.ralsarex.ess.base.context.EjfContext;
import com.valvalio.ecs.esf.base.utils.EsfLocal;

import java.util.Map;

public class LocalUtils {
	/**
	 * Code that uses these public key constants directly with EsfLocal addresses the same entries
	 * as these accessors.
	 */
	public static final String ejfContext = "ejfContext";
	public static final String inputMap = "inputMap";

	public static EjfContext getEjfContext() {
		return (EjfContext) EsfLocal.get(ejfContext);
	}

	public static void setEjfContext(EjfContext ejf) {
		if (ejf == null) {
			EsfLocal.remove(ejfContext);
		} else {
			EsfLocal.set(ejfContext, ejf);
		}
	}

	/**
	 * 获取输入变量
	 * 
	 * @return
	 */
	public static Map<String, Object> getInputMap() {
		return (Map<String, Object>) EsfLocal.get(inputMap);
	}

	/**
	 * 设置输入变量
	 * 
	 * @param in
	 */
	public static void setInputMap(Map<String, Object> in) {
		if (in == null) {
			EsfLocal.remove(inputMap);
		} else {
			EsfLocal.set(inputMap, in);
		}
	}

	/**
	 * Delegates wholly to EsfLocal.clear() rather than removing only the two keys above.
	 */
	public static void clear() {
		EsfLocal.clear();
	}

}
