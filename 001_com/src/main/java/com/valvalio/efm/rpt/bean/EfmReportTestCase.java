/*
 * Data source details for a report's test procedure; getJndi and getProvider return testJndi and
 * testConnProvider, so a test case can stand wherever a DbConnInfoGetter is needed.
 */
package com.valvalio.efm.rpt.bean;

import com.valvalio.efm.rpt.base.DbConnInfoGetter;

import java.io.Serializable;

public class EfmReportTestCase implements DbConnInfoGetter, Serializable {
	private static final long serialVersionUID = 9109822464390171046L;

	private String testProc;
	private String testJndi;
	private String testConnProvider;

	public String getTestProc() {
		return testProc;
	}

	public void setTestProc(String testProc) {
		this.testProc = testProc;
	}

	public String getTestJndi() {
		return testJndi;
	}

	public void setTestJndi(String testJndi) {
		this.testJndi = testJndi;
	}

	public String getTestConnProvider() {
		return testConnProvider;
	}

	public void setTestConnProvider(String testConnProvider) {
		this.testConnProvider = testConnProvider;
	}

	/**
	 * Same value as getTestJndi; likewise getProvider mirrors getTestConnProvider.
	 */
	@Override
	public String getJndi() {
		return testJndi;
	}

	@Override
	public String getProvider() {
		return testConnProvider;
	}
}
