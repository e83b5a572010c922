/*
 * Adds a summary row to the report data: when the summary mode and paging allow it, the
 * extractor's query is wrapped in a SUM query over the summarized columns, and its single row
 * passes through the same column and row processors as body rows with isSummary true before being
 * stored as the sum. An empty body skips it, so it must run after the body rows are filled.
 */
package com.valvalio.efm.rpt.creator;

import com.valvalio.efm.rpt.bean.ColumnMeta;
import com.valvalio.efm.rpt.bean.DataCell;
import com.valvalio.efm.rpt.bean.EfmReport;
import com.valvalio.efm.rpt.bean.EfmReportData;
import com.valvalio.efm.rpt.extractor.RptExtractable;
import com.valvalio.efm.rpt.extractor.RptSpExtractor;
import com.valvalio.efm.rpt.processor.RowValueProcessable;
import com.valvalio.efm.rpt.util.RptDbUtils;
import com.ralsarex.base.component.Pager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.dbutils.DbUtils;

public class SummaryCreator {
	
	private final EfmReportData rptData;
	private final RptExtractable extractor;
	private final EfmReport report;

	public SummaryCreator(EfmReportData reportData, RptExtractable extractor) {
		this.rptData = reportData;
		this.extractor = extractor;
		// The extractor must be an RptSpExtractor, or this cast fails.
		this.report = ((RptSpExtractor)extractor).getReport();
	}

	public void summary() throws Exception{
		if(!requireSummary()){
			return;
		}
		String sumSql  = createSummarySql();
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		try{
			conn = RptDbUtils.getConnection(extractor, report);
			stmt = conn.createStatement();
			
			rs = stmt.executeQuery(sumSql);
			
			if(rs.next()){
				processSummaryResultSet(rs);
			}
		} finally{
			DbUtils.closeQuietly(conn, stmt, rs);
		}
	}
	
	private void processSummaryResultSet(ResultSet rs) throws SQLException {
		ArrayList<DataCell> row = new ArrayList<DataCell>(rptData.getColMeta().size());
		for (int i = 0, j = rptData.getColMeta().size(); i < j; i++) {
			ColumnMeta col = rptData.getColMeta().get(i);
			// Reads by position, matching the summary query's select list, which follows the
			// column-meta order.
			Object val = rs.getObject(i + 1);
			
			//字段值处理
			val = ReportDataCreator.colValueProcess(col, val, true, 0);
			
			DataCell dataCell = new DataCell();
			dataCell.setValue(val);
			row.add(dataCell);
		}
		
		//行数据处理
		RowValueProcessable rowProcessor = ReportDataCreator.getRowProcessor(report.getRowDataProcessor());
		if(rowProcessor != null){
			rowProcessor.process(report, row, true, 0);
		}
		
		rptData.setSum(row);
	}

	private String createSummarySql() {
		List<ColumnMeta> colMeta = rptData.getColMeta();
		StringBuilder sb = new StringBuilder();
		
		for(int i = 0 ; i < colMeta.size(); i++){
			ColumnMeta meta = colMeta.get(i);
			if(sb.length() > 0){
				sb.append(',');
			}
			if(!meta.getColumn().isColSummary()){
				sb.append("NULL");
			}else{
				// For column A summarized and B not, the query becomes "SELECT SUM(A),NULL FROM
				// (<query>)".
				sb.append("SUM(").append(meta.getColName()).append(')');
			}
		}
		
		return "SELECT " + sb + " FROM (" + extractor.getSql() + ")";
	}

	private boolean requireSummary() {
		// Mode "0" disables the summary; with a pager, "1" shows it only on the last page and "2"
		// only on the first, while other modes and unpaged reports get it whenever there is data.
		if("0".equals(report.getRptSummary())){
			return false;
		}
		if(rptData.getData() == null || rptData.getData().size() == 0){
			return false;
		}
		Pager pager = (Pager)extractor.getInMap().get("PAGERKEY");
		if(pager != null){
			if("1".equals(report.getRptSummary())
					&& pager.getTotalSize() > pager.getStartIndex() + pager.getPageSize()){
				return false;
			}
			if("2".equals(report.getRptSummary())
					&& pager.getStartIndex() > 0){
				return false;
			}
		}
		return true;
	}
}
