/*
 * Serializable pair of a stored procedure variable name and its value, both kept as strings and
 * set without checks.
 */
package com.valvalio.efm.rpt.bean;

import java.io.Serializable;

/**
 * 存储过程参数(变量名和值)
 * 
 */
public class ProcedureParameter implements Serializable {
	private static final long serialVersionUID = -6303342150906129818L;
	/**
	 * 参数变量名
	 */
	private String var;
	/**
	 * 参数值
	 */
	private String value;

	public String getVar() {
		return var;
	}

	public void setVar(String var) {
		this.var = var;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
