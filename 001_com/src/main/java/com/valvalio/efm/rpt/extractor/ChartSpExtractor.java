/*
 * Calls a chart's stored procedure and keeps what it returns. extract builds the call text, binds
 * one string per declared procedure parameter from the chart parameter map, registers five
 * trailing out-parameters, runs the call and reads them back. The out slots hold, in order, a
 * serial, a category, a SQL text read as CLOB, a return code and an error message. A return code
 * other than "0", like any other failure, ends as an AppException. getSql, getChartSerial and
 * getChartCategory carry procedure results only after a successful extract.
 */
package com.valvalio.efm.rpt.extractor;

import com.valvalio.efm.rpt.bean.EfmRptChart;
import com.valvalio.efm.rpt.bean.ProcedureParameter;
import com.valvalio.efm.rpt.bean.ReportProcedure;
import com.valvalio.efm.rpt.util.RptDbUtils;
import com.ralsarex.base.exception.AppException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;
import java.util.Map;

import org.apache.commons.dbutils.DbUtils;

/**
 * 图表存储过程取数
 * 
 */
public class ChartSpExtractor implements RptExtractable {

	private String sql;

	private final EfmRptChart chart;

	private final Map inMap;
	
	private String chartSerial;
	
	private String chartCategory;

	public ChartSpExtractor(EfmRptChart chart, Map inMap) {
		this.chart = chart;
		this.inMap = inMap;
	}

	public void extract(Connection connection) {
		ReportProcedure procedure = new ReportProcedure(chart.getChartProcedure());
		CallableStatement cs = null;
		try {
			// The 5 passed here equals the number of out-parameters registered in setSpParams.
			sql = RptDbUtils.getProcedureSql(procedure, 5);
			cs = connection.prepareCall(sql);
			setSpParams(procedure, cs);
			cs.execute();
			setResult(cs, procedure);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("调用存储过程失败!", e);
		} finally {
			// Only the statement is closed; the connection belongs to the caller and stays open.
			DbUtils.closeQuietly(null, cs, null);
		}

	}

	private void setResult(CallableStatement cs, ReportProcedure procedure)
			throws Exception {
		int paramSize = procedure.getParamSize();
		// Out slots follow the in-parameters, so with three procedure parameters the return code
		// is read from index 7 and the message from index 8.
		String retCode = cs.getString(paramSize + 4);
		if (!"0".equals(retCode)) {
			throw new AppException("存储过程调用错误\n错误编码:" + retCode + 
					"错误信息:" + cs.getString(paramSize + 5));
		}
		
		chartSerial = cs.getString(paramSize + 1);
		chartCategory = cs.getString(paramSize + 2);
		sql = cs.getString(paramSize + 3);
	}

	@SuppressWarnings("unchecked")
	private void setSpParams(ReportProcedure procedure,
			CallableStatement cs) throws Exception {
	      
		// A parameter name missing from the map is bound as SQL NULL, but the map itself must be
		// present under this key.
		Map<String, ProcedureParameter> paramMap = (Map) inMap.get("CHART_PARAM_MAP");
		int paramIndex = 1;
		for (String parameter : procedure.getParameters()) {
			ProcedureParameter reportParameter = paramMap.get(parameter);
			cs.setString(paramIndex++, reportParameter == null ? null : reportParameter.getValue());
		}
		
		int paramSize = procedure.getParamSize();
		
	    cs.registerOutParameter(paramSize + 1, Types.VARCHAR);
	    cs.registerOutParameter(paramSize + 2, Types.VARCHAR);
		cs.registerOutParameter(paramSize + 3, Types.CLOB);
	    cs.registerOutParameter(paramSize + 4, Types.VARCHAR);
		cs.registerOutParameter(paramSize + 5, Types.VARCHAR);
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public Map getInMap() {
		return inMap;
	}

	public String getChartSerial() {
		return chartSerial;
	}

	public String getChartCategory() {
		return chartCategory;
	}

}
