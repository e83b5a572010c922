/*
 * Fills the report data with body rows: each result-set row becomes one cell per column meta,
 * passed through the column's value processor and then the report's row processor, after which the
 * last-page flag is set and mergeable columns get row spans. Column metadata must already be on
 * the report data.
 */
package com.valvalio.efm.rpt.creator;

import com.valvalio.ecs.esf.base.utils.ClazzUtils;
import com.valvalio.efm.rpt.bean.ColumnMeta;
import com.valvalio.efm.rpt.bean.DataCell;
import com.valvalio.efm.rpt.bean.EfmReport;
import com.valvalio.efm.rpt.bean.EfmReportData;
import com.valvalio.efm.rpt.processor.ColumnValueProcessable;
import com.valvalio.efm.rpt.processor.RowValueProcessable;
import com.ralsarex.base.exception.AppException;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

public class ReportDataCreator {
	private final EfmReport report;
	private final EfmReportData reportData;
	private final ResultSet rs;

	public ReportDataCreator(EfmReport report, EfmReportData reportData,
			ResultSet rs) {
		this.report = report;
		this.reportData = reportData;
		this.rs = rs;
	}

	public void create() throws Exception {
		int i = 0;
		while (rs.next()) {
			addRowData(rs, reportData, i++);
		}
		// Fewer rows than the page size marks the last page: with paging 20, 15 rows set it and 20
		// rows do not.
		reportData.setLastPage(i < report.getRptPaging());
		
		mergeColumns();
	}

	private void addRowData(ResultSet rs, EfmReportData reportData, int rowNum)
			throws Exception {
		int colSize = reportData.getColMeta().size();
		ArrayList<DataCell> rowData = new ArrayList<DataCell>(colSize);
		for (int i = 0, j = colSize; i < j; i++) {
			DataCell dataCell = new DataCell();
			rowData.add(dataCell);
			ColumnMeta colMeta = reportData.getColMeta().get(i);
			Object val = rs.getObject(colMeta.getColIndex());
			val = colValueProcess(colMeta, val, false, rowNum);
			dataCell.setValue(val);
		}
		
		rowValueProcess(rowData, rowNum);
		
		rowData.trimToSize();
		reportData.addRow(rowData);
	}

	private void rowValueProcess(ArrayList<DataCell> rowData, int rowNum) {
		RowValueProcessable rowProcessor = getRowProcessor(report.getRowDataProcessor());
		if(rowProcessor != null){
			rowProcessor.process(report, rowData, false, rowNum);
		}
	}
	
	/**
	 * A new processor is created on every call; when the configured class doesn't exist the value
	 * is returned unchanged. The summary row shares this with isSummary true.
	 */
	public static Object colValueProcess(ColumnMeta colMeta, Object val, boolean isSummary, int rowNum){
		String colValueProcessor = colMeta.getColumn().getColValueProcessor();
		if(ClazzUtils.classExists(colValueProcessor)){
			ColumnValueProcessable processor 
			= (ColumnValueProcessable)ClazzUtils.createObject(colValueProcessor);
			if(processor != null){
				val = processor.process(val, isSummary, rowNum);
			}
		}
		return val;
	}
	
	/**
	 * An empty name means no row processor; a class that can't be loaded or instantiated raises an
	 * AppException.
	 */
	public static RowValueProcessable getRowProcessor(String processor){
		if(StringUtils.isEmpty(processor)){
			return null;
		}
		try{
			Class<?> clazz = Class.forName(processor);
			return (RowValueProcessable)clazz.newInstance();
		}catch(Exception e){
			e.printStackTrace();
			throw new AppException("获取字段值处理器失败!", e);
		}
	}
	
	public void mergeColumns(){
		List<List<DataCell>> data = reportData.getData();
		final int colsNum = reportData.getColMeta().size();
		// For each column, rownum holds the index of the row where the current run of equal values
		// starts, beginning at row 0.
		int[] rownum = new int[colsNum];
		for (int j = 1; j < data.size(); j++) {
			for (int i = 0; i < colsNum; i++) {
				if(!reportData.getColMeta().get(i).getColumn().isColMerge()){
					continue;
				}
				DataCell cell = data.get(j).get(i);
				DataCell last = data.get(rownum[i]).get(i);
				boolean equals = ObjectUtils.equals(cell.getValue(), last.getValue());
				// Each equal cell adds one to the run start's rowspan and is flagged merged: with
				// A, A, B the first A grows by one, the second is merged and B starts a new run.
				// Two nulls count as equal.
				if(equals){
					last.setRowspan(last.getRowspan() + 1);
					cell.setRowmerged(true);
				}else{
					rownum[i] = j;
				}
				
			}
		}
	}
}
