/*
 * Names the methods of EfmReportCaseService as fully qualified strings; each appends a method name
 * to CLASS_PATH, whose trailing dot separates class from method.
 */
package com.valvalio.efm.rpt.service;

/**
 * 测试管理services
 * 
 */
public interface EfmReportCaseServiceTarget {

    public static final String CLASS_PATH = "com.valvalio.efm.rpt.service.EfmReportCaseService.";
   
	public static final String QUERY_TEST_INSTANCE =  CLASS_PATH + "queryTestInstance";

	public static final String DELETE_TEST_INSTANCE = CLASS_PATH + "deleteTestInstance";
	
	public static final String QUERY_TEST_RESULT = CLASS_PATH + "queryTestResult";
	
	public static final String RUN_TEST_INSTANCE = CLASS_PATH + "runTestInstance";
	
	
}
