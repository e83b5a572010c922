package com.valvalio.efm.rpt.service;

/**
 * 报表服务类地址定义接口
 */
public interface EfmReportServiceTarget {
	/**
	 * The trailing dot makes each constant the full class name plus a method name, e.g.
	 * "com.valvalio.efm.rpt.service.EfmReportService.queryReport".
	 */
	String CLASS_PATH = "com.valvalio.efm.rpt.service.EfmReportService.";
	/**
	 * 查询报表
	 */
	public static final String QUERY_REPORT = CLASS_PATH + "queryReport";
	/**
	 * 查询报表数据
	 */
	public static final String QUERY_REPORT_DATA = CLASS_PATH + "queryReportData";
	/**
	 * 查询报表条件下拉框数据
	 */
	public static final String QUERY_TAG_DATA = CLASS_PATH + "queryTagData";
	/**
	 * 记录查询条件历史
	 */
	public static final String CREATE_TEST_INSTANCE = CLASS_PATH + "createTestInstance";
	/**
	 * 大数据量报表下载初始化
	 */
	public static final String BIG_DOWNLOAD = CLASS_PATH + "insertBigDownloadTask";
	/**
	 * 根据报表ID，个人ID查询对应统计表，以及个人操作记录
	 */
	public static final String QUERY_HELP_MSG = CLASS_PATH + "queryHelpMsg";
	/**
	 * 刷新缓存
	 */
	public static final String REFRESH_CACH = CLASS_PATH + "refreshCache";
	/**
	 * 查询图形对象
	 */
	public static final String QUERY_CHART = CLASS_PATH + "queryChart";
}
