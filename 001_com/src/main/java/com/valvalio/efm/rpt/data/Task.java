/*
 * Runs one test case: executes a test query and a production query on statements set beforehand,
 * compares the two result sets row by row through ResultSetComparator, and stores the outcome with
 * start and end times through the DAO. Callers must set both statements, the DAO, the context and
 * the batch and report ids before calling run; isSuccessed reads the outcome afterwards.
 */
package com.valvalio.efm.rpt.data;

import com.valvalio.efm.rpt.data.comparator.ResultSetComparator;
import com.ralsarex.base.common.FormatHelper;
import com.ralsarex.base.dao.EDao;
import com.ralsarex.base.exception.AppDataException;
import com.ralsarex.ess.base.context.EjfContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.dbutils.DbUtils;

public class Task implements Runnable {

	private String testId = "";
	private String testSql = "";
	private String prdSql = "";
	private String batchId;
	private String rptId;
	private Statement testStmt = null;
	private Statement prdStmt = null;
	private String startTime;
	private String endTime;
	private EDao dao;
	/**
	 * Starts at the failure code 2, so isSuccessed stays false until a run finds equal results.
	 */
	private int testRet = 2;
	private EjfContext ejf;
	public Task(){}

	public Task(String testId, String testSql, String prdSql) {
		this.testId = testId;
		this.testSql = testSql;
		this.prdSql = prdSql;
	}

	@Override
	public void run() {
		startTime = FormatHelper.dateStr(Calendar.getInstance());
		final int RET_SUCCESS = 1;
		final int RET_FAIL = 2;
		ResultSet testRs = null;
		ResultSet prdRs = null;
		// If either query fails, the exception leaves run before addRptTestItem, so no result is
		// recorded for this test.
		try {
			testRs = testStmt.executeQuery(testSql);
			prdRs = prdStmt.executeQuery(prdSql);
		} catch (SQLException e) {
			DbUtils.closeQuietly(testRs);
			DbUtils.closeQuietly(prdRs);
			throw new AppDataException("执行SQL失败", e);
		}
		ResultSetComparator rsc = new ResultSetComparator(testRs, prdRs,"");
		// Both result sets are closed even if the comparison throws, and a comparison exception
		// also skips the result record.
		try {
			testRet = rsc.equals() ? RET_SUCCESS : RET_FAIL;
			endTime = FormatHelper.dateStr(Calendar.getInstance());
		} finally {
			DbUtils.closeQuietly(testRs);
			DbUtils.closeQuietly(prdRs);
		}
		//记录测试结果入库
		this.addRptTestItem();
	}
	
	public boolean isSuccessed(){
		return this.testRet == 1;
	}
	
	/**
	 * Sends the batch, report and test ids, TEST_RET (1 for equal, 2 otherwise), both timestamps
	 * and the context's staff to the UpdateRptTestItem statement.
	 */
	private void addRptTestItem(){
		Map dataMap = new HashMap();
		dataMap.put("BATCH_ID", batchId);
		dataMap.put("RPT_ID", rptId);
		dataMap.put("TEST_ID", testId);
		dataMap.put("TEST_RET", testRet);
		dataMap.put("ITEM_START", startTime);
		dataMap.put("ITEM_END", endTime);
		dataMap.put("UPDATE_STAFF", ejf.getSubScribe_Staff());
		dao.update("RptTest.UpdateRptTestItem", dataMap);
	}
	
	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}

	public void setRptId(String rptId) {
		this.rptId = rptId;
	}

	public String getTestId() {
		return testId;
	}
	
	public String getTestSql(){
		return this.testSql;
	}
	
	public String getPrdSql(){
		return this.prdSql;
	}

	public void setTestStmt(Statement testStmt) {
		this.testStmt = testStmt;
	}

	public void setPrdStmt(Statement prdStmt) {
		this.prdStmt = prdStmt;
	}

	public void setEDao(EDao dao) {
		this.dao = dao;
	}
	public void setEjfContext(EjfContext ejfContext){
		this.ejf = ejfContext;
	}

	public void setPrdSql(String prdSql) {
		this.prdSql = prdSql;
	}

	public void setTestSql(String testSql) {
		this.testSql = testSql;
	}

	public void setTestId(String testId) {
		this.testId = testId;
	}
}
