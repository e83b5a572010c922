/*
 * Builds the report's column metadata from a result set: every column except RPT_RN gets a
 * ColumnMeta bound to the first configured report column whose name pattern matches, or to a
 * displayed default, and the list is stored on the report data.
 */
package com.valvalio.efm.rpt.creator;

import com.valvalio.efm.rpt.bean.ColumnMeta;
import com.valvalio.efm.rpt.bean.EfmReport;
import com.valvalio.efm.rpt.bean.EfmReportColumn;
import com.valvalio.efm.rpt.bean.EfmReportData;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;

public class ColumnMetaCreator {

	private final EfmReportData reportData;
	private final EfmReport report;
	private final ResultSet rs;

	public ColumnMetaCreator(EfmReportData reportData, EfmReport report, ResultSet rs) {
		this.reportData = reportData;
		this.report = report;
		this.rs = rs;
	}

	public void create() throws Exception {
		ResultSetMetaData metaData = rs.getMetaData();
		ArrayList<ColumnMeta> columnMetas = new ArrayList<ColumnMeta>(metaData
				.getColumnCount());
		for (int i = 1; i <= metaData.getColumnCount(); i++) {
			String colName = metaData.getColumnName(i);
			if("RPT_RN".equals(colName)){
				continue;
			}
			ColumnMeta meta = new ColumnMeta();
			meta.setColName(colName);
			// Keeps the JDBC index so that skipping RPT_RN doesn't shift later reads: for columns
			// RPT_RN, A, B the metas are A at 2 and B at 3.
			meta.setColIndex(i);
			setColumn(colName, meta);
			columnMetas.add(meta);
		}
		columnMetas.trimToSize();
		reportData.setColMeta(columnMetas);
	}

	private void setColumn(String colName, ColumnMeta meta) {
		for (EfmReportColumn reportColumn : report.getReportColumn()) {
			// The configured name is a regular expression that must match the whole column name,
			// and the first match wins.
			if(colName.matches(reportColumn.getColName())){
				meta.setColumn(reportColumn);
				break;
			}
		}
		if(meta.getColumn() == null){
			meta.setColumn(getDefaultCol(colName));
		}
	}

	private EfmReportColumn getDefaultCol(String colName) {
		EfmReportColumn column = new EfmReportColumn();
		column.setColName(colName);
		column.setColDisplay(true);
		return column;
	}

}
