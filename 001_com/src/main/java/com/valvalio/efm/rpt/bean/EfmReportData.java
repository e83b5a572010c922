/*
 * Holds one page of report output: headers, rows, an optional sum row and column metadata.
 * setReportHead and setColMeta derive cols, headRows and visibleColMeta, so getColWidth and
 * getColAlign need setColMeta to have run.
 */
package com.valvalio.efm.rpt.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 报表结果数据
 * 
 * 
 */
public class EfmReportData implements Serializable {
	private static final long serialVersionUID = 1945018831591016234L;
	/**
	 * 总记录数
	 */
	private int totalSize;
	/**
	 * 报表的标题
	 */
	private String title;
	/**
	 * 结果中总列数
	 */
	private int cols;
	/**
	 * Only setReportHead sets this; 0 before then.
	 */
	private int headRows;
	/**
	 * 清单中数据的列头:固有的表头
	 */
	private final List<String> headers = new ArrayList<String>();
	/**
	 * 清单中数据的列头:级联表头&分组&自定义换行
	 */
	private List<List<DataCell>> reportHead;
	/**
	 * 清单中的数据结果集
	 */
	private final List<List<DataCell>> data = new ArrayList<List<DataCell>>();
	/**
	 * 报表中的汇总数据
	 */
	private List<DataCell> sum;
	/**
	 * 报表中的列元素
	 */
	private List<ColumnMeta> colMeta;

	/**
	 * 报表中所有可见列的元素
	 */
	private List<ColumnMeta> visibleColMeta;

	private boolean lastPage;

	public int getCols() {
		return cols;
	}

	public List<List<DataCell>> getData() {
		return data;
	}

	public List<String> getHeaders() {
		return headers;
	}

	public void addHeader(String header) {
		headers.add(header);
	}

	/**
	 * A null row is skipped, so data never holds null entries from this method.
	 */
	public void addRow(List<DataCell> row) {
		if (row != null)
			data.add(row);
	}

	/**
	 * cols comes from the first header row and headRows from the row count: two rows of five cells
	 * give cols 5 and headRows 2. An empty list throws IndexOutOfBoundsException.
	 */
	public void setReportHead(List<List<DataCell>> reportHead) {
		this.reportHead = reportHead;
		cols = reportHead.get(0).size();
		headRows = reportHead.size();
	}

	public int getHeadRows() {
		return headRows;
	}

	public List<List<DataCell>> getHead() {
		return reportHead;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setSum(List<DataCell> sum) {
		this.sum = sum;
	}

	public List<DataCell> getSum() {
		return sum;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	/**
	 * Each visible width is prefixed with a comma and the first comma is cut off, e.g. 100 and -1
	 * give "100,-1". With no visible columns, substring(1) on the empty builder throws
	 * StringIndexOutOfBoundsException.
	 */
	public String getColWidth() {
		StringBuilder sb = new StringBuilder();
		for (ColumnMeta meta : visibleColMeta) {
			sb.append(',').append(meta.getColumn().getColWidth());
		}
		return sb.substring(1);
	}

	public String getColAlign() {
		StringBuilder sb = new StringBuilder();
		for (ColumnMeta meta : visibleColMeta) {
			sb.append(',').append(meta.getColumn().getColAlign());
		}
		return sb.substring(1);
	}

	/**
	 * Keeps the order, copying only columns with isColDisplay true.
	 */
	public void setColMeta(List<ColumnMeta> colMeta) {
		this.colMeta = colMeta;

		visibleColMeta = new ArrayList<ColumnMeta>(colMeta.size());
		for (ColumnMeta meta : colMeta) {
			if (meta.getColumn().isColDisplay()) {
				visibleColMeta.add(meta);
			}
		}
	}

	public List<ColumnMeta> getColMeta() {
		return colMeta;
	}

	public List<ColumnMeta> getVisibleColMeta() {
		return visibleColMeta;
	}

	public void setLastPage(boolean lastPage) {
		this.lastPage = lastPage;
	}

	public boolean isLastPage() {
		return lastPage;
	}

}
