/*
 * Holds one reply candidate: the ids of its head and body XML, plus an optional condition.
 * compareKeys, compareOps and compareValues are parallel comma-separated lists. For each position,
 * match takes the text between <key> and </key> in the raw input and compares it with the value
 * under that operator. Every position must pass. A candidate with no keys always matches. priority
 * is stored but not read here.
 */
package com.ralsarex.ess.eface.simulator;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

public class EfaceXml implements Serializable {

	private static final long serialVersionUID = -4018824003827001315L;

	private String headXml = null;

	private String bodyXml = null;

	private String compareKeys = null;

	private String compareOps = null;

	private String compareValues = null;

	private String priority = null;

	public String getHeadXml() {
		return headXml;
	}

	public void setHeadXml(String headXml) {
		this.headXml = headXml;
	}

	public String getBodyXml() {
		return bodyXml;
	}

	public void setBodyXml(String bodyXml) {
		this.bodyXml = bodyXml;
	}

	public String getCompareKeys() {
		return compareKeys;
	}

	public void setCompareKeys(String compareKeys) {
		this.compareKeys = compareKeys;
	}

	public String getCompareOps() {
		return compareOps;
	}

	public void setCompareOps(String compareOps) {
		this.compareOps = compareOps;
	}

	public String getCompareValues() {
		return compareValues;
	}

	public void setCompareValues(String compareValues) {
		this.compareValues = compareValues;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	/**
	 * 判断条件是否满足
	 * 
	 * @param xml
	 *            交易需要比较的输入报文
	 * @return true为满足
	 */
	public boolean match(String xml) {
		// A candidate without keys acts as an unconditional match.
		if (compareKeys == null) {
			return true;
		}

		// ops and values need at least as many entries as keys, aligned by position. For example,
		// keys "Code,Amt", ops "==,>=" and values "01,100" against <Code>01</Code><Amt>250</Amt>:
		// "01" equals "01", and "250".compareTo("100") is positive, so both pass.
		String[] keys = StringUtils.split(compareKeys, ",");
		String[] ops = StringUtils.split(compareOps, ",");
		String[] values = StringUtils.split(compareValues, ",");

		String inputValue = null;
		int compareTo = 0;
		for (int i = 0; i < keys.length; i++) {
			// Only the first occurrence of the tag in the message is used.
			inputValue = StringUtils.substringBetween(xml, prefixTag(keys[i]),
					suffixTag(keys[i]));

			// This is a string comparison, so "10" < "9". A key missing from the message rejects
			// the candidate.
			if (inputValue == null) {
				return false;
			}
			// Values are compared untrimmed, while keys are trimmed in prefixTag.
			compareTo = inputValue.compareTo(values[i]);
			if (!match(ops[i], compareTo)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * "!=" and "<>" mean the same thing. An unrecognized operator returns false, which rejects the
	 * candidate.
	 */
	private boolean match(String operator, int compareTo) {
		if ("==".equals(operator)) {
			return compareTo == 0;
		}

		if ("!=".equals(operator)) {
			return compareTo != 0;
		}

		if ("<>".equals(operator)) {
			return compareTo != 0;
		}

		if (">".equals(operator)) {
			return compareTo > 0;
		}

		if (">=".equals(operator)) {
			return compareTo >= 0;
		}

		if ("<".equals(operator)) {
			return compareTo < 0;
		}

		if ("<=".equals(operator)) {
			return compareTo <= 0;
		}

		return false;
	}

	/**
	 * <key>
	 * 
	 * @param value
	 */
	private String prefixTag(String value) {
		// Trimming lets lists written as "Code, Amt" still find "<Amt>".
		return "<" + value.trim() + ">";
	}

	/**
	 * </key>
	 * 
	 * @param value
	 */
	private String suffixTag(String value) {
		return "</" + value.trim() + ">";
	}
}
