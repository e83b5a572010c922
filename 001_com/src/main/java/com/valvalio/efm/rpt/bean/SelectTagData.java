/*
 * Serializable row describing one option of a drop-down in report conditions: the drop-down it
 * belongs to, its position, the submitted value and the shown text. optionOrder is a plain int
 * defaulting to 0, and nothing here sorts or checks it.
 */
package com.valvalio.efm.rpt.bean;

import java.io.Serializable;

/**
 * 报表条件里下拉框的选项
 * 
 */
public class SelectTagData implements Serializable {
	private static final long serialVersionUID = 4461210383750912733L;
	/**
	 * 下拉框ID
	 */
	private String selectId;
	/**
	 * 选项顺序
	 */
	private int optionOrder;
	/**
	 * 选项值
	 */
	private String optionValue;
	/**
	 * 选项显示文字
	 */
	private String optionText;

	public String getSelectId() {
		return selectId;
	}

	public void setSelectId(String selectId) {
		this.selectId = selectId;
	}

	public int getOptionOrder() {
		return optionOrder;
	}

	public void setOptionOrder(int optionOrder) {
		this.optionOrder = optionOrder;
	}

	public String getOptionValue() {
		return optionValue;
	}

	public void setOptionValue(String optionValue) {
		this.optionValue = optionValue;
	}

	public String getOptionText() {
		return optionText;
	}

	public void setOptionText(String optionText) {
		this.optionText = optionText;
	}
}
