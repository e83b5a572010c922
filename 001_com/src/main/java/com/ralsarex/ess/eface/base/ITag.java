/*
 * String constants naming the attributes a tag may carry in the interface configuration, so
 * parsers and checkers look them up by one shared spelling. Each constant's value equals its own
 * name. Renaming a constant without changing its value keeps the configuration format, while
 * changing a value breaks existing configuration files.
 */
package com.ralsarex.ess.eface.base;

/**
 * ess_interface 配置文件标签只读定义
 *
 */
public interface ITag
{
	/**
	 * Fields in an interface are implicitly public static final; the explicit modifiers change
	 * nothing.
	 */
	public static final String mappedName = "mappedName";

	public static final String constraint = "constraint";

	public static final String validator = "validator";

	public static final String defaultValue = "defaultValue";

	public static final String type = "type";

	public static final String range = "range";

	public static final String length = "length";

	public static final String regex = "regex";

	public static final String creator = "creator";

	public static final String contextMapping = "contextMapping";

	public static final String cdata = "cdata";

	public static final String required = "required";

	public static final String ignoredMapping = "ignoredMapping";
	
	public static final String mappedOut = "mappedOut";

	public static final String trim = "trim";
	
	public static final String truncated = "truncated";
	
	public static final String description = "description";

	public static final String callback = "callback";
	
	public static final String valueMapping = "valueMapping";
	
	public static final String emptyDefault = "emptyDefault";
	
	/**
	 * 导出、导入名称属性
	 */
	public static final String exportName = "exportName";
	public static final String importName = "importName";
}
