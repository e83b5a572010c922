/*
 * Processes one row's cells for a report, given whether it is a statistics row and its row number;
 * nothing is returned.
 */
package com.valvalio.efm.rpt.processor;

import com.valvalio.efm.rpt.bean.DataCell;
import com.valvalio.efm.rpt.bean.EfmReport;

import java.util.ArrayList;

/**
 * 报表单元格行内容加工接口
 */
public interface RowValueProcessable
{
	public void process(EfmReport report, ArrayList<DataCell> cellList, boolean isStatRow, int rowNum);
}
