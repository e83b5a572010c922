/*
 * Parses a procedure call string such as "p_rpt( a , b )" into the name "p_rpt" and the trimmed
 * parameters "a" and "b", and answers case-insensitive lookups on those parameters.
 */
package com.valvalio.efm.rpt.bean;

import com.ralsarex.base.exception.AppException;

import org.apache.commons.lang.StringUtils;

public class ReportProcedure {

	private String name;
	private String[] parameters;
	private int paramSize;

	public ReportProcedure(String procedureStr) {
		convert(procedureStr);
	}

	private void convert(String procedureStr) {

		if (StringUtils.isEmpty(procedureStr)) {
			throw new AppException("未定义存储过程!");
		}

		// Without "(" the whole string becomes the name; without a "(...)" pair the parameter text
		// is empty, so the array is empty and paramSize is 0.
		name = StringUtils.substringBefore(procedureStr, "(").trim();
		String paramStr = StringUtils.trimToEmpty(StringUtils.substringBetween(procedureStr, "(", ")"));
		String[] params = StringUtils.split(paramStr, ',');
		paramSize = params.length;
		parameters = new String[paramSize];
		for (int i = 0; i < paramSize; i++) {
			parameters[i] = StringUtils.trim(params[i]);
		}
	}

	public String getName() {
		return name;
	}

	public String[] getParameters() {
		return parameters;
	}

	public int getParamSize() {
		return paramSize;
	}

	public boolean hasParameter(String parameter) {
		if (StringUtils.isEmpty(parameter)) {
			return false;
		}
		for (String param : parameters) {
			if (parameter.equalsIgnoreCase(param)) {
				return true;
			}
		}
		return false;
	}

}
