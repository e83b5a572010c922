/*
 * Serves report and chart requests whose definitions come from ReportEjbCache, keyed by RPT_ID or
 * CHART_ID. Each query runs through an extractor that builds the SQL and an executor that fills
 * the result. Each data query first takes a sequence id from querySeqId and fills an
 * EfmReportLogRecord through setLogInfo. It then inserts that record once: on success with query
 * result "1", or on failure inside processException, which stores the stack trace and rethrows.
 * The static dao handles sequence ids, log rows, test instances, download tasks and help lookups.
 * insertBigDownloadTask does not fetch report rows; it counts them and queues a download task
 * under the same id as its log row.
 */
package com.valvalio.efm.rpt.service;

import com.valvalio.efm.rpt.bean.EfmReport;
import com.valvalio.efm.rpt.bean.EfmReportData;
import com.valvalio.efm.rpt.bean.EfmRptChart;
import com.valvalio.efm.rpt.cache.ReportEjbCache;
import com.valvalio.efm.rpt.executor.ChartExecutor;
import com.valvalio.efm.rpt.executor.RptExecutable;
import com.valvalio.efm.rpt.executor.RptExecutor;
import com.valvalio.efm.rpt.extractor.ChartSpExtractor;
import com.valvalio.efm.rpt.extractor.RptExtractable;
import com.valvalio.efm.rpt.extractor.RptSpExtractor;
import com.valvalio.efm.rpt.util.LogUtils;
import com.valvalio.efm.rpt.util.RptDbUtils;
import com.valvalio.efm.rpt.util.RptQueryUtils;
import com.ralsarex.base.dao.DaoEngineUtils;
import com.ralsarex.base.dao.EDao;
import com.valvalio.ecs.esf.base.utils.ClazzUtils;
import com.ralsarex.base.util.InetUtil;
import com.ralsarex.base.util.LocalUtils;
import com.valvalio.ecs.esf.base.utils.MapUtils;
import com.ralsarex.ess.base.context.EjfContext;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.dbutils.DbUtils;
import org.apache.log4j.Logger;

/**
 * 报表服务类实现
 */
public class EfmReportService {

	private static Logger logger = Logger.getLogger(EfmReportService.class);
	
	/**
	 * A named category separate from the class logger, so the per-query user, timing and SQL lines
	 * can be routed apart from warnings.
	 */
	private static Logger bizLogger = Logger.getLogger("rpt.log");
	
	/**
	 * Shared by every instance; its statements are addressed by id, such as rpt.SelectSeqId.
	 */
	private static EDao dao = DaoEngineUtils
			.getDao("com/valvalio/efm/rpt/service/EfmReportService.xml");

	/**
	 * 重新载入指定报表的数据
	 * @param inMap
	 * @return
	 */
	public Map refreshCache(Map inMap) {
		// Returns null, so callers get no result map from a refresh.
		ReportEjbCache.getInstance().refresh((String) inMap.get("RPT_ID"));
		return null;
	}

	/**
	 * 查询报表实体对象(返回的对象缓存将定时刷新)
	 * @param inMap
	 * @return
	 */
	public Map queryReport(Map inMap) {
		Map retMap = new HashMap();
		EfmReport rpt = ReportEjbCache.getInstance().getReportCache(
				(String) inMap.get("RPT_ID"));
		retMap.put("REPORT_OBJECT", rpt);
		return retMap;
	}

	/**
	 * 查询报表条件里下拉框数据
	 * @param inMap
	 * @return
	 */
	public Map queryTagData(Map inMap) throws Exception {
		EfmReport report = ReportEjbCache.getInstance().getReportCache(
				(String) inMap.get("RPT_ID"));
		List<String> providerList = report.getDataProviders();
		Map retMap = new HashMap();
		String providerStr;
		SelectTagDataProvidable provider;
		// 反射读取提供数据类并调用获取数据方法
		for(Iterator<String> iter = providerList.iterator(); iter.hasNext();){
			providerStr = iter.next();
			try{
				provider = (SelectTagDataProvidable)ClazzUtils.newInstance(providerStr);
				retMap.put(provider.getDataId(), provider.provide());
			}
			catch(Exception e){
				logger.warn(e);
			}
		}
		return retMap;
	}

	/**
	 * 查询报表数据(查询参数放在 RPT_PARAM_MAP 里，过滤条件放在Key'RPT_CONDITION'里)
	 * 
	 * l:USER_IP,登录用户本地ip
	 * l:RPT_CONDITION,页面过滤条件
	 * 返回结果(report)： rptColumnMap LinkedHashMap<String, ReportColumn>
	 *                 rowList 二维数组，String[][]
	 *                 totalMap 以rowList第一个分组规则分组的统计数据的归集 Map<Object, Map<String, String[]>>
	 *                 groupIndex rowList第一个分组规则对应的列索引值对象 ReportColumnGroupIndex
	 * @param inMap
	 * @return
	 */
	public Map queryReportData(Map inMap) throws Exception {
		long startTimeMillis = System.currentTimeMillis();
		EfmReport report = ReportEjbCache.getInstance().getReportCache(
				(String) inMap.get("RPT_ID"));
		EfmReportData rptData = new EfmReportData();
		EfmReportLogRecord log = new EfmReportLogRecord(dao);
		Map retMap = new HashMap();
		RptExtractable extractor = null;
		
		log.setRptId(report.getRptId());
		log.setRptName(report.getRptName());
		// setLogInfo reads RPT_PARAM_MAP from inMap through LogUtils, so that key must be present
		// before this call.
		setLogInfo(log, inMap, querySeqId());
		extractor = new RptSpExtractor(report, inMap);
		RptExecutable executor = new RptExecutor(rptData);
		try{
			// The executor fills rptData in place, and that same object is returned under
			// RPT_DATA.
			executor.execute(extractor);
		}
		catch(Exception e){
			// processException inserts the failure log row and rethrows, so the success log below
			// and the returned map are reached only when execute completes.
			processException(log, extractor, e);
		}
		
		log.setRptSql(extractor.getSql());
		log.setQueryResult("1");
		log.insert();
		
		retMap.put("RPT_DATA", rptData);
		// Called after the log insert, so the reported cost also includes the log write.
		logBizInfo(startTimeMillis, report, extractor);
		return retMap;
	}

	/**
	 * 记录业务日志，与安全日志不同
	 * @param startTimeMillis
	 * @param report
	 * @param extractor
	 */
	private void logBizInfo(long startTimeMillis, EfmReport report, RptExtractable extractor) {
		bizLogger.info("User ID: " + LocalUtils.getEjfContext().getSubScribe_Staff()
				+ ", Report ID: " + report.getRptId()
				+ ", Cost MiliSeconds: " + 
				(System.currentTimeMillis()-startTimeMillis));
		bizLogger.info("SQL: " + extractor.getSql());
	}

	/**
	 * 记录查询条件
	 * @param inMap
	 * @return
	 * @throws Exception
	 */
	public Map createTestInstance(Map inMap) throws Exception {
		String seqId = querySeqId();
		// These keys are what rpt.InsertTestInstance reads from inMap; RPT_COND is built from
		// RPT_PARAM_MAP, which must already be present.
		inMap.put("TEST_ID", seqId);
		inMap.put("UPDATE_STAFF", LocalUtils.getEjfContext().getSubScribe_Staff());
		inMap.put("RPT_COND", LogUtils.getParamStr(inMap));

		dao.insert("rpt.InsertTestInstance", inMap);
		return MapUtils.asMap("TEST_ID", seqId);
	}
	
	public Map queryChart(Map inMap) throws Exception {
		String chartId = (String) inMap.get("CHART_ID");
		EfmRptChart chart = ReportEjbCache.getInstance().getChartCache(chartId);
		return MapUtils.asMap("CHART_OBJECT", chart);
	}
	
	public Map queryChartData(Map inMap) throws Exception {
		EfmRptChart chart = ReportEjbCache.getInstance().getChartCache(
				(String) inMap.get("CHART_ID"));
		EfmReportLogRecord log = new EfmReportLogRecord(dao);
		Map retMap = new HashMap();
		ChartSpExtractor extractor = null;
		
		log.setRptId(chart.getChartId());
		log.setRptName(chart.getChartTitle());
		// 图表的查询参数在CHART_PARAM_MAP里,日志按RPT_PARAM_MAP读取
		inMap.put("RPT_PARAM_MAP", inMap.get("CHART_PARAM_MAP"));
		setLogInfo(log, inMap, querySeqId());
		extractor = new ChartSpExtractor(chart, inMap);
		ChartExecutor executor = new ChartExecutor(chart);
		try{
			executor.execute(extractor);
		}
		catch(Exception e){
			processException(log, extractor, e);
		}
		
		log.setRptSql(extractor.getSql());
		log.setQueryResult("1");
		log.insert();
		
		retMap.put("CHART_SERIAL", extractor.getChartSerial());
		retMap.put("CHART_CATEGORY", extractor.getChartCategory());
		// The data list is keyed by the CHART_ID value itself rather than a fixed name, so callers
		// look it up with the id they sent.
		retMap.put(inMap.get("CHART_ID"), executor.getDataList());
		return retMap;
	}
		
	/**
	 * 查询序列号
	 * @return 
	 */
	public static String querySeqId() {
		// Runs rpt.SelectSeqId with an empty parameter map and turns its SEQ_ID column into text;
		// a missing column yields the string "null".
		return String.valueOf(dao.selectMap("rpt.SelectSeqId", new HashMap<String, String>())
				.get("SEQ_ID"));
	}
	/**
	 * 参数或错误信息记录到TF_B_EFM_RPT_LOG
	 * @param log
	 * @param inMap
	 * @param logId
	 */
	private void setLogInfo(EfmReportLogRecord log, Map inMap, String logId) {
		log.setLogId(logId);
		log.setRptContition((String) inMap.get("RPT_CONDITION"));
		log.setUserIp((String) inMap.get("USER_IP"));
		// The server address is read from this host on each call, while USER_IP comes from the
		// caller's map.
		log.setServerIp(new InetUtil().getIp());
		log.setRptParameter(LogUtils.getParamStr(inMap));
	}

	/**
	 * 大数据量下载
	 * @param inMap 页面输入参数
	 * @return LOGID URL中的下载ID
	 * 插入下载任务表TF_L_EFM_RPT_SR_TASK
	 */
	public Map insertBigDownloadTask(Map inMap) throws Exception {
		EfmReport report = ReportEjbCache.getInstance().getReportCache(
				(String) inMap.get("RPT_ID"));
		Map retMap = new HashMap();
		EfmReportLogRecord log = new EfmReportLogRecord(dao);
		// One id serves as the log row id, the task LOGID and the returned TASK_ID, which ties the
		// three records together.
		String logId = querySeqId();
		RptSpExtractor extractor = null;
		Connection conn = null;
		
		log.setRptId(report.getRptId());
		log.setRptName(report.getRptName());
		setLogInfo(log, inMap, logId);
		
		/**
		 * 报表下载任务组装
		 */
		HashMap taskMap = new HashMap();
		EjfContext ejfContext = LocalUtils.getEjfContext();
		taskMap.put("UPDATE_DEPART", ejfContext.getSubScribe_Depart());
		taskMap.put("UPDATE_STAFF", ejfContext.getSubScribe_Staff());
		taskMap.put("RPT_DS", report.getRptJndi());
		taskMap.put("RPT_COND", inMap.get("RPT_CONDITION"));
		
		extractor = new RptSpExtractor(report, inMap);
		try{
			// One connection is used for both extract and count, and the finally block closes it
			// even when either step fails.
			conn = RptDbUtils.getConnection(extractor, report);
			extractor.extract(conn);
			taskMap.put("RPT_SQL", extractor.getSql());
			taskMap.put("RPT_HEAD", extractor.getHead());
			// TOTAL_SIZE is the row count of the extracted SQL, found by wrapping it in a COUNT
			// query.
			retMap.put("TOTAL_SIZE", RptQueryUtils.count(conn, extractor.getSql()));
		}
		catch(Exception e){
			// The exception is rethrown after logging, so a failed extraction inserts no download
			// task.
			processException(log, extractor, e);
		}
		finally{
			DbUtils.closeQuietly(conn);
		}
		
		log.setRptSql(extractor.getSql());
		log.setQueryResult("1");
		log.insert();
				
		taskMap.put("RPT_CODE", report.getRptId());
		taskMap.put("RPT_NAME", report.getRptName());
		taskMap.put("LOGIP", inMap.get("USER_IP"));
		taskMap.put("LOGID", logId);
		dao.insert("rpt.InsertDownloadTask", taskMap);
		retMap.put("TASK_ID", logId);
		return retMap;
	}

	/**
	 * 异常记录到日志中
	 * @param log 日志对象
	 * @param extractor 抽取器
	 * @param e 异常
	 * @throws Exception
	 */
	private void processException(EfmReportLogRecord log, RptExtractable extractor,
			Exception e) throws Exception {
		Writer writer = new StringWriter();
		// Captures the full stack trace as text so it can be stored in the log row's error
		// message.
		e.printStackTrace(new PrintWriter(writer));
		log.setErrorMsg(writer.toString());
		log.setRptSql(extractor.getSql());
		log.insert();
		// Rethrows the original exception so the caller's remaining success steps are skipped.
		throw e;
	}

	/**
	 * 帮助信息查询
	 * @param inMap 组件输入值 包含 RPT_ID USER_ID
	 * @return Map |-statHelpList 统计表集合
	 *             |-hisHelpList 个人操作记录集合
	 */
	public Map queryHelpMsg(Map inMap) throws Exception {
		Map retMap = new HashMap();
		// Both lookups receive the caller's map unchanged as their parameters.
		retMap.put("statHelpList", dao.select("rpt.SelectHelpStat", inMap));
		retMap.put("hisHelpList", dao.select("rpt.SelectHelpLog", inMap));
		return retMap;
	}
	
}
