/*
 * Keys for report entries; each value equals its constant's name, and as interface fields they are
 * implicitly static and final.
 */
package com.valvalio.efm.rpt.base;

/**
 * 报表模板域访问的Key常量
 * 
 * 
 */
public interface IReportConst {
	public static String REPORT_OBJECT = "REPORT_OBJECT";

	/**
	 * Each name in this comma-separated declaration is its own constant; the doc comment before
	 * RPT_CONDITION sits on the whole group.
	 */
	public static String RPT_ID = "RPT_ID",
			RPT_NAME = "RPT_NAME";
	/**
	 * 客户端实际查询条件MAP
	 */
	public static String RPT_CONDITION = "RPT_CONDITION",
			USER_IP = "USER_IP",
			SERVER_IP = "SERVER_IP",
			RPT_VAR = "RPT_VAR",
			RPT_PARAM_MAP = "RPT_PARAM_MAP",
			RPT_DATA = "RPT_DATA",
			RPT_PAGING = "RPT_PAGING",
			TASK_ID = "TASK_ID",
			RPT_SQL = "RPT_SQL";
	/**
	 * 报表对应的Excel表头
	 */
	public static String RPT_HEAD = "RPT_HEAD";
	/**
	 * 查询出来的结果的总记录数
	 */
	public static String TOTAL_SIZE = "TOTAL_SIZE";
	/**
	 * 请求方式IQS(Is Query SQL?)[数据库查询]
	 */
	public static String IS_QUERY = "IS_QUERY";
	/**
	 * 请求方式IEW(Is Export Excel?)[导出Excel]
	 */
	public static String IS_EXPORT = "IS_EXPORT";
	/**
	 * 请求方式IP(Is Print Report?)[报表打印]
	 */
	public static String IS_PRINT = "IS_PRINT";
	/*
	 * 打印时不需要<tbody>体内的内容
	 */
	public static String IGNORE_TBODY_DATA = "IGNORE_TBODY_DATA";

}
