/*
 * Runs a report's test-case stored procedure and keeps the header text and SQL it returns. The
 * constructor takes the report's first test case. extract opens a connection for that case, binds
 * one string per declared parameter from the report parameter map, and registers four
 * out-parameters: header, CLOB SQL, return code and message. It reads them back once the return
 * code is "0"; any other code, like any other failure, ends as an AppException. getHead and getSql
 * carry results only after a successful extract.
 */
package com.valvalio.efm.rpt.extractor;

import com.valvalio.efm.rpt.bean.EfmReport;
import com.valvalio.efm.rpt.bean.EfmReportTestCase;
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
 * 测试实例存储过程取数
 * 
 */
public class RptCaseSpExtractor implements RptExtractable {

	private EfmReport report = null;
	
	private EfmReportTestCase reportCase = null;
	
	private Map inMap = null;
	
    private String sql;	
    
    private String head;
	    
	public RptCaseSpExtractor(EfmReport report, Map inMap) throws Exception {
		this.report = report;
		this.inMap = inMap;
		// An empty test-case list makes get(0) throw, so the report needs at least one test case
		// before construction.
		this.reportCase = report.getReportCase().get(0);
	}
	
	public void extract(Connection connection) {
		ReportProcedure procedure = new ReportProcedure(reportCase.getTestProc());
	    CallableStatement cs = null;
	    Connection testConn = null;
	    try {
	    	String executeSql = RptDbUtils.getProcedureSql(procedure, 4);
	        // A connection obtained for the test case is used instead of the caller's, and closed
	        // below.
	        testConn = RptDbUtils.getConnection(this, this.reportCase);
	    	cs = testConn.prepareCall(executeSql);
	    	setSpParams(procedure, cs);
			cs.execute();
	    	
			// With two procedure parameters the out slots are 3 to 6, so the return code is read
			// from 5 and the message from 6.
			String retCode = cs.getString(procedure.getParamSize()+3);		
			if (!"0".equals(retCode))
			{
				throw new AppException("测试存储过程调用错误\n错误编码:"
						+ retCode 
						+ "错误信息:" 
						+ cs.getString(procedure.getParamSize()+4));
			}
			
			head = cs.getString(procedure.getParamSize()+1);
			sql  = cs.getString(procedure.getParamSize()+2);
			
	    } catch (Exception e) {
			e.printStackTrace();
			throw new AppException("调用测试存储过程失败：", e);
		}finally
		{
			// Both the statement and the connection opened in extract are closed, whether the call
			// succeeded or not.
			DbUtils.closeQuietly(testConn, cs, null);

		}
	}
	
	@SuppressWarnings("unchecked")
	private void setSpParams(ReportProcedure procedure,	CallableStatement cs) throws SQLException {
		// The same map key as the report extractor's, so both procedures receive identical
		// parameter values.
		Map<String, ProcedureParameter> paramMap = (Map) inMap.get("RPT_PARAM_MAP");
		int paramIndex = 1;
		for (String parameter : procedure.getParameters()) {
			ProcedureParameter reportParameter = paramMap.get(parameter);
			cs.setString(paramIndex++, reportParameter == null ? null : reportParameter.getValue());
		}
		int paramSize = procedure.getParamSize();
		cs.registerOutParameter(paramSize+1, Types.VARCHAR);
		cs.registerOutParameter(paramSize+2, Types.CLOB);
		cs.registerOutParameter(paramSize+3, Types.VARCHAR);
		cs.registerOutParameter(paramSize+4, Types.VARCHAR);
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
