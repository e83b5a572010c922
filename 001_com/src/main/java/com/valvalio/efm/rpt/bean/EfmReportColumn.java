/*
 * Configures one report column: its data name, whether it is merged, summed, aligned, sized and
 * shown, and the names of its value processor, Excel formatter and decorating style.
 */
package com.valvalio.efm.rpt.bean;

import java.io.Serializable;

/**
 * 报表列配置
 * 
 * 
 */
public class EfmReportColumn implements Serializable {
	private static final long serialVersionUID = -4718262854740423046L;
	/**
	 * 数据列名
	 */
	private String colName;
	/**
	 * 针对列的值加工的处理器
	 */
	private String colValueProcessor;
	/**
	 * 是否合并该列内相同的数据
	 */
	private boolean colMerge;
	/**
	 * 针对本列,作累加求和动作
	 */
	private boolean colSummary;

	/**
	 * 该列最终呈现的宽度， -1 是默认值
	 */
	private int colWidth = -1;
	/**
	 * 针对本列,作对齐工作
	 */
	private int colAlign;
	/**
	 * 该列是否显示
	 */
	private boolean colDisplay;
	/**
	 * 针对Excel文件的数据格式化
	 */
	private String colExcelFormatter;

	/**
	 * 修饰列对应数据的样式
	 */
	private String colDecorateStyle;

	public String getColName() {
		return colName;
	}

	public void setColName(String colName) {
		this.colName = colName;
	}

	public String getColValueProcessor() {
		return colValueProcessor;
	}

	public void setColValueProcessor(String colValueProcessor) {
		this.colValueProcessor = colValueProcessor;
	}

	/**
	 * Only a flag; no merging is done in this class.
	 */
	public boolean isColMerge() {
		return colMerge;
	}

	public void setColMerge(boolean colMerge) {
		this.colMerge = colMerge;
	}

	public boolean isColSummary() {
		return colSummary;
	}

	public void setColSummary(boolean colSummary) {
		this.colSummary = colSummary;
	}

	/**
	 * Reads -1 until set, marking that no width was configured; EfmReportData.getColWidth emits it
	 * as is, e.g. widths 120 and unset give "120,-1".
	 */
	public int getColWidth() {
		return colWidth;
	}

	public void setColWidth(int colWidth) {
		this.colWidth = colWidth;
	}

	/**
	 * Stored as a bare int, 0 when unset; no value range is enforced here.
	 */
	public int getColAlign() {
		return colAlign;
	}

	public void setColAlign(int colAlign) {
		this.colAlign = colAlign;
	}

	/**
	 * False until set, so EfmReportData.setColMeta leaves the column out of its visible list
	 * unless setColDisplay(true) was called.
	 */
	public boolean isColDisplay() {
		return colDisplay;
	}

	public void setColDisplay(boolean colDisplay) {
		this.colDisplay = colDisplay;
	}

	public String getColExcelFormatter() {
		return colExcelFormatter;
	}

	public void setColExcelFormatter(String colExcelFormatter) {
		this.colExcelFormatter = colExcelFormatter;
	}

	public String getColDecorateStyle() {
		return colDecorateStyle;
	}

	public void setColDecorateStyle(String colDecorateStyle) {
		this.colDecorateStyle = colDecorateStyle;
	}
}
