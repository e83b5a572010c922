/*
 * Serializable bean linking one result-set column, by name and 1-based position, to the report
 * column configuration that describes it; fields start as null and 0, and nothing checks them.
 */
package com.valvalio.efm.rpt.bean;

import java.io.Serializable;

/**
 * 查询结果列的元素
 * 
 */
public class ColumnMeta implements Serializable {
	private static final long serialVersionUID = 3021887465302214465L;
	/**
	 * 结果集中的列名
	 */
	private String colName;
	/**
	 * 结果集中的列序号(从1开始)
	 */
	private int colIndex;
	/**
	 * 对应的报表列配置
	 */
	private EfmReportColumn column;

	public String getColName() {
		return colName;
	}

	public void setColName(String colName) {
		this.colName = colName;
	}

	public int getColIndex() {
		return colIndex;
	}

	public void setColIndex(int colIndex) {
		this.colIndex = colIndex;
	}

	public EfmReportColumn getColumn() {
		return column;
	}

	public void setColumn(EfmReportColumn column) {
		this.column = column;
	}
}
