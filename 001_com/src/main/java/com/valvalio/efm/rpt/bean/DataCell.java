/*
 * Serializable cell shared by report header and body, holding a value and its merge layout:
 * rowspan and colspan default to 1, and the merged flags mark cells covered by a neighbour. E.g. a
 * header cell spanning two columns has colspan 2, and the cell to its right sets colmerged.
 */
package com.valvalio.efm.rpt.bean;

import java.io.Serializable;

/**
 * 报表单元格(表头和表体共用)
 * 
 */
public class DataCell implements Serializable {
	private static final long serialVersionUID = -2392516245374103812L;
	/**
	 * 单元格的值
	 */
	private Object value;
	/**
	 * 跨行数
	 */
	private int rowspan = 1;
	/**
	 * 跨列数
	 */
	private int colspan = 1;
	/**
	 * 是否被上方单元格合并
	 */
	private boolean rowmerged;
	/**
	 * 是否被左侧单元格合并
	 */
	private boolean colmerged;

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public int getRowspan() {
		return rowspan;
	}

	public void setRowspan(int rowspan) {
		this.rowspan = rowspan;
	}

	public int getColspan() {
		return colspan;
	}

	public void setColspan(int colspan) {
		this.colspan = colspan;
	}

	public boolean isRowmerged() {
		return rowmerged;
	}

	public void setRowmerged(boolean rowmerged) {
		this.rowmerged = rowmerged;
	}

	public boolean isColmerged() {
		return colmerged;
	}

	public void setColmerged(boolean colmerged) {
		this.colmerged = colmerged;
	}
}
