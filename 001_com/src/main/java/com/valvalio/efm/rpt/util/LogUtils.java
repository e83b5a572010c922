/*
 * Flattens the report parameters under RPT_PARAM_MAP into log text, one "var=value;" line per
 * parameter, in the map's iteration order.
 */
package com.valvalio.efm.rpt.util;

import com.valvalio.efm.rpt.bean.ProcedureParameter;

import java.util.Iterator;
import java.util.Map;

public class LogUtils {
	
	/**
	 * 将查询参数拼接成字符串，用于记录日志
	 * @param inMap 输入参数Map
	 * @return 查询条件集合
	 */
	public static String getParamStr(Map inMap) {
		StringBuilder sb = new StringBuilder();
		// The map must carry RPT_PARAM_MAP; without it the loop throws NullPointerException.
		Map<String, ProcedureParameter> paramMap = (Map<String, ProcedureParameter>) inMap.get("RPT_PARAM_MAP");
		for (Iterator<Map.Entry<String, ProcedureParameter>> iter = paramMap.entrySet().iterator(); iter.hasNext();) {
			Map.Entry<String, ProcedureParameter> entry = iter.next();
			ProcedureParameter parameter = entry.getValue();
			// A parameter with var AREA and a null value gives "AREA=;\n".
			sb.append(parameter.getVar()).append('=')
			.append(parameter.getValue() == null ? "" : parameter.getValue())
			.append(";\n");
		}
		return sb.toString();
	}
}
