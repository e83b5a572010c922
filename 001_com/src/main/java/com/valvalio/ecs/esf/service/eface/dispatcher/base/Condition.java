/*
 * Key and value of one dispatch condition, held as plain settable strings with no checks; either
 * may be null.
 */
package com.valvalio.ecs.esf.service.eface.dispatcher.base;

/**
 * 分发条件：报文中key标签的值等于value
 * 
 */
public class Condition
{
	private String key;

	private String value;

	public String getKey()
	{
		return key;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}
}
