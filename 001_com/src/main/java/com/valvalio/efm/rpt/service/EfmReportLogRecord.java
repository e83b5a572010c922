/*
 * Collects one report query's log data through setters and writes it with insert, which hands this
 * whole object to the DAO statement rpt.InsertRptLog, so the statement reads values through these
 * getters. The DAO is fixed at construction and each record writes through it. No field is checked
 * or defaulted, so any field left unset reaches the statement as null, and renaming a getter,
 * rptContition included, changes the property name the statement sees.
 */
package com.valvalio.efm.rpt.service;

import com.ralsarex.base.dao.EDao;

/**
 * 报表查询日志,记录到TF_B_EFM_RPT_LOG
 */
public class EfmReportLogRecord {

	private final EDao dao;

	private String logId;

	private String rptId;

	private String rptName;

	private String rptContition;

	private String userIp;

	private String serverIp;

	private String rptParameter;

	private String rptSql;

	private String queryResult;

	private String errorMsg;

	public EfmReportLogRecord(EDao dao) {
		this.dao = dao;
	}

	/**
	 * 插入日志记录
	 */
	public void insert() {
		dao.insert("rpt.InsertRptLog", this);
	}

	public String getLogId() {
		return logId;
	}

	public void setLogId(String logId) {
		this.logId = logId;
	}

	public String getRptId() {
		return rptId;
	}

	public void setRptId(String rptId) {
		this.rptId = rptId;
	}

	public String getRptName() {
		return rptName;
	}

	public void setRptName(String rptName) {
		this.rptName = rptName;
	}

	public String getRptContition() {
		return rptContition;
	}

	public void setRptContition(String rptContition) {
		this.rptContition = rptContition;
	}

	public String getUserIp() {
		return userIp;
	}

	public void setUserIp(String userIp) {
		this.userIp = userIp;
	}

	public String getServerIp() {
		return serverIp;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public String getRptParameter() {
		return rptParameter;
	}

	public void setRptParameter(String rptParameter) {
		this.rptParameter = rptParameter;
	}

	public String getRptSql() {
		return rptSql;
	}

	public void setRptSql(String rptSql) {
		this.rptSql = rptSql;
	}

	public String getQueryResult() {
		return queryResult;
	}

	public void setQueryResult(String queryResult) {
		this.queryResult = queryResult;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
