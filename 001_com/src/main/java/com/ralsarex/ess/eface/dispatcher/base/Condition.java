/*
 * Bean for one dispatch condition: the xpath of a node in the message and the value that node must
 * equal.
 */
package com.ralsarex.ess.eface.dispatcher.base;

/**
 * 分发条件：报文中xpath所指节点的值等于value
 */
public class Condition {

	private String xpath;

	private String value;

	public String getXpath() {
		return xpath;
	}

	public void setXpath(String xpath) {
		this.xpath = xpath;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
