/*
 * Manages report test instances through a DAO bound to a mapping file and runs them as a batch.
 * runTestInstance records the batch. For each test id it parses that test's stored conditions into
 * RPT_PARAM_MAP, asks the report procedure and the test-case procedure for their SQL, inserts a
 * batch item, and collects a Task holding both SQL texts. The production and test connections are
 * opened once and kept on the CompareService, which compares the tasks after the transaction
 * commits. inMap is shared and overwritten for each test id, so each insert sees the current
 * test's values.
 */
package com.valvalio.efm.rpt.service;

import com.valvalio.efm.rpt.bean.EfmReport;
import com.valvalio.efm.rpt.bean.EfmReportTestCase;
import com.valvalio.efm.rpt.bean.ProcedureParameter;
import com.valvalio.efm.rpt.cache.ReportEjbCache;
import com.valvalio.efm.rpt.data.Task;
import com.valvalio.efm.rpt.data.task.CompareService;
import com.valvalio.efm.rpt.extractor.RptCaseSpExtractor;
import com.valvalio.efm.rpt.extractor.RptSpExtractor;
import com.valvalio.efm.rpt.util.RptDbUtils;
import com.ralsarex.base.dao.DaoEngineUtils;
import com.ralsarex.base.dao.EDao;
import com.ralsarex.base.util.LocalUtils;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 测试实例service
 * 
 */
public class EfmReportCaseService {

	public static final EDao dao = DaoEngineUtils
			.getDao("com/valvalio/efm/rpt/service/EfmRptCaseService.xml");

	public Map queryTestInstance(Map inMap) throws Exception {		
		return dao.selectPage("RptTest.SelectTestInstance", inMap);
	}

	public Map deleteTestInstance(Map inMap) throws Exception {
		dao.delete("RptTest.DeleteTestInstance", inMap);
		return null;
	}

	public Map queryTestResult(Map inMap) throws Exception {
		return dao.selectPage("RptTest.SelectTestResult", inMap);
	}

	public Map runTestInstance(Map inMap) throws Exception {
		Map retMap = new HashMap();
		CompareService cs = new CompareService();
		try {
			dao.start();
			String batchId = (String) inMap.get("BATCH_ID");
			if (StringUtils.isEmpty(batchId)) {
				batchId = EfmReportService.querySeqId();
				inMap.put("BATCH_ID", batchId);
			}
			retMap.put("BATCH_ID", batchId);
			String testIds = (String) inMap.get("RUN_TEST_IDS");
			// Ids are split on commas with surrounding spaces dropped: "7, 9,12" gives three ids
			// and BATCH_NUM 3.
			String[] testIdArr = testIds.split("\\s*,\\s*");
			inMap.put("BATCH_NUM", testIdArr.length);
			inMap.put("BATCH_STAFF", LocalUtils.getEjfContext()
					.getSubScribe_Staff());
			dao.insert("RptTest.InsertTestBatch", inMap);

			EfmReport report = ReportEjbCache.getInstance().getReportCache(
					(String) inMap.get("RPT_ID"));
			Map queryTestInMap = new HashMap();
			queryTestInMap.put("RPT_ID", inMap.get("RPT_ID"));

			List<Task> taskList = new ArrayList<Task>();
			for (String testId : testIdArr) {
				Task task = new Task();
				task.setTestId(testId);
				task.setRptId((String) inMap.get("RPT_ID"));
				setParamMap(inMap, queryTestInMap, testId);
				setSql(inMap, report, task, cs);
				dao.insert("RptTest.InsertTestBatchItem", inMap);
				taskList.add(task);
			}
			cs.setBatchId(batchId);
			cs.setRptId((String) inMap.get("RPT_ID"));
			cs.setTasks(taskList);
			
			dao.commit();
		}catch (Exception e) {
			// On failure the connections held by the CompareService are closed and the exception
			// rethrown, while dao.end still runs in finally.
			DbUtils.closeQuietly(cs.getPrdConn());
		    DbUtils.closeQuietly(cs.getTestConn());
			throw e;
		} finally {
			dao.end();
		}
		
		// Comparison runs after commit and outside the DAO transaction, so its errors propagate
		// after the batch rows are already stored.
		cs.compare();
		return retMap;
	}

	@SuppressWarnings("unchecked")
	private void setParamMap(Map inMap, Map queryTestInMap, String testId) {
		inMap.put("TEST_ID", testId);
		queryTestInMap.put("TEST_ID", testId);
		String rptCond = dao.selectString(
				"RptTest.SelectSingleTestInstance", queryTestInMap);
		// Conditions are pairs split on ";" and then on "=": "A=1;B=" gives A with value 1 and B
		// with null, and in "C=x=y" C keeps only x.
		String[] rptConds = rptCond.split("\\s*;\\s*");
		Map paramMap = new HashMap();
		for (String s : rptConds) {
			ProcedureParameter parameter = new ProcedureParameter();
			String[] paramStr = s.split("=");
			parameter.setVar(paramStr[0]);
			parameter.setValue(paramStr.length == 1 ? null : paramStr[1]);
			paramMap.put(paramStr[0], parameter);
		}
		inMap.put("RPT_PARAM_MAP", paramMap);
	}

	private void setSql(Map inMap, EfmReport report, Task task, CompareService cs) throws Exception {
		RptSpExtractor extractor = new RptSpExtractor(report, inMap);
		// The production connection is opened on the first test id and reused for the rest of the
		// batch.
		if (cs.getPrdConn() == null)
		{
			Connection prdConn = RptDbUtils.getConnection(extractor, report);
			cs.setPrdConn(prdConn);
		}
		extractor.extract(cs.getPrdConn());
		// RPT_SQL and TEST_SQL are put into inMap so the following batch-item insert can store
		// them.
		inMap.put("RPT_SQL", extractor.getSql());
		task.setPrdSql(extractor.getSql());
		
		RptCaseSpExtractor caseExtractor = new RptCaseSpExtractor(report,
				inMap);
		// The test connection is likewise obtained once, from the report's first test case, and
		// kept on the CompareService.
		if (cs.getTestConn() == null)
		{
			EfmReportTestCase reportCase = report.getReportCase().get(0);
			Connection testConn = RptDbUtils.getConnection(caseExtractor, reportCase);
			cs.setTestConn(testConn);
		}
		caseExtractor.extract(cs.getTestConn());
		inMap.put("TEST_SQL", caseExtractor.getSql());
		task.setTestSql(caseExtractor.getSql());
		
	}
}
