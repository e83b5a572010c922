/*
 * Runs a report's own stored procedure on a connection supplied by the caller and keeps the header
 * text and SQL it returns. extract binds one string per declared parameter from the report
 * parameter map and registers four out-parameters after them: header, CLOB SQL, return code and
 * message. It then executes the call and reads those values back. A return code other than "0",
 * like any other failure, surfaces as AppException. Only the statement is closed, so the caller
 * can reuse the connection for further calls.
 */
package com.valvalio.efm.rpt.extractor;

import com.valvalio.efm.rpt.bean.EfmReport;
import com.valvalio.efm.rpt.bean.ProcedureParameter;
import com.valvalio.efm.rpt.bean.ReportProcedure;
import com.valvalio.efm.rpt.util.RptDbUtils;
import com.ralsarex.base.exception.AppException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;

import org.apache.commons.dbutils.DbUtils;

/**
 * 报表存储过程取数
 * 
 */
public class RptSpExtractor implements RptExtractable {

	private EfmReport report = null;
	
	private Map inMap = null;
	
    private String sql;	
    
    private String head;
	    
	public RptSpExtractor(EfmReport report, Map inMap) throws Exception {
		this.report = report;
		this.inMap = inMap;
	}
	
	public void extract(Connection conn) {
		ReportProcedure procedure = new ReportProcedure(report.getRptProcedure());
	    CallableStatement cs = null;
	    try {
	    	String executeSql = RptDbUtils.getProcedureSql(procedure, 4);
	    	cs = conn.prepareCall(executeSql);
	    	setSpParams(procedure, cs);
			cs.execute();
	    	
			// For three parameters, the return code is at index 6 and the message at index 7.
			String retCode = cs.getString(procedure.getParamSize()+3);		
			if (!"0".equals(retCode))
			{
				throw new AppException("存储过程调用错误\n错误编码:"
						+ retCode 
						+ "错误信息:" 
						+ cs.getString(procedure.getParamSize()+4));
			}
			
			head = cs.getString(procedure.getParamSize()+1);
			sql  = cs.getString(procedure.getParamSize()+2);
			
	    } catch (Exception e) {
			e.printStackTrace();
			throw new AppException("调用存储过程失败：", e);
		}finally
		{
			DbUtils.closeQuietly(cs);

		}
	}
	
	@SuppressWarnings("unchecked")
	private void setSpParams(ReportProcedure procedure,	CallableStatement cs) throws SQLException {
		Map<String, ProcedureParameter> paramMap = (Map) inMap.get("RPT_PARAM_MAP");
		int paramIndex = 1;
		for (String parameter : procedure.getParameters()) {
			ProcedureParameter reportParameter = paramMap.get(parameter);
			cs.setString(paramIndex++, reportParameter == null ? null : reportParameter.getValue());
		}
	    // Continuing from paramIndex matches the slots paramSize+1 to +4 read in extract, provided
	    // getParamSize equals the number of names in getParameters.
	    cs.registerOutParameter(paramIndex++, Types.VARCHAR);
		cs.registerOutParameter(paramIndex++, Types.CLOB);
		cs.registerOutParameter(paramIndex++, Types.VARCHAR);
		cs.registerOutParameter(paramIndex++, Types.VARCHAR);
	}

	@Override
	public String getSql() {
		return sql;
	}

	@Override
	public void setSql(String sql) {
		this.sql = sql;
	}
	
	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public Map getInMap() {
		return inMap;
	}

	public EfmReport getReport() {
		return report;
	}

}
