/*
 * Turns a cell value into an HTML anchor named subRpt whose rowNum attribute carries the row; the
 * summary flag is unused.
 */
package com.valvalio.efm.rpt.processor.impl;

import com.valvalio.efm.rpt.processor.ColumnValueProcessable;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * 子报表内容加工类
 */
public class SubRptColProcessor implements ColumnValueProcessable
{

	@Override
	public Object process(Object cellValue, boolean isSummaryColumn, int rowNum)
	{
		// The value is HTML-escaped, and a null cell becomes the text "null" through
		// String.valueOf.
		return "<a name='subRpt' href='#' rowNum="+ rowNum +">"+ StringEscapeUtils.escapeHtml(String.valueOf(cellValue)) +"</a>";
	}

}
