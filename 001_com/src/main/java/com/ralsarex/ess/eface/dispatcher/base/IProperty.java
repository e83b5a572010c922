/*
 * Element and attribute names that ConfigParser reads from the dispatcher XML configuration.
 */
package com.ralsarex.ess.eface.dispatcher.base;

public interface IProperty {
	
	public static final String Dispatcher = "Dispatcher";
	public static final String Condition = "Condition";
	public static final String xpath = "xpath";
	public static final String value = "value";
	public static final String processor = "processor";
}
