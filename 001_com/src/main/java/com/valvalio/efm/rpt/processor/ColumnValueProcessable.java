/*
 * Transforms one cell value, given whether its column is a summary column and its row number.
 */
package com.valvalio.efm.rpt.processor;

/**
 * 报表单元格内容加工接口
 */
public interface ColumnValueProcessable
{
	public Object process(Object cellValue, boolean isSummaryColumn, int rowNum);
}
