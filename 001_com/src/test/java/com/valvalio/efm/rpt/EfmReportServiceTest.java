/*
 * These tests load the demo script into RPT_PRD once, then call report services through
 * EsfEJB.processBiz with the target placed in the input map. They check paging, merged cells,
 * sums, caching, test instances, chart data and the comparators. Helpers build inputs and read
 * single values back from RPT_PRD, and some tests look up rows by a unique condition string. The
 * background comparison test polls the batch table until it finishes.
 */
package com.valvalio.efm.rpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valvalio.efm.rpt.bean.DataCell;
import com.valvalio.efm.rpt.bean.EfmReport;
import com.valvalio.efm.rpt.bean.EfmReportData;
import com.valvalio.efm.rpt.bean.EfmReportTestCase;
import com.valvalio.efm.rpt.bean.EfmRptChart;
import com.valvalio.efm.rpt.bean.ProcedureParameter;
import com.valvalio.efm.rpt.bean.ReportProcedure;
import com.valvalio.efm.rpt.bean.SelectTagData;
import com.valvalio.efm.rpt.connection.ConnectionProvidable;
import com.valvalio.efm.rpt.data.comparator.DataComparator;
import com.valvalio.efm.rpt.data.comparator.SqlSourceType;
import com.valvalio.efm.rpt.extractor.RptCaseSpExtractor;
import com.valvalio.efm.rpt.extractor.RptExtractable;
import com.valvalio.efm.rpt.service.EfmReportCaseServiceTarget;
import com.valvalio.efm.rpt.service.EfmReportServiceTarget;
import com.valvalio.ess.ejb.EsfEJB;
import com.ralsarex.base.component.Pager;
import com.ralsarex.base.dao.DaoEngineUtils;
import com.ralsarex.base.exception.AppException;
import com.ralsarex.ess.base.context.EjfContext;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Report services called as the EJB calls them (EsfEJB.processBiz), on the demo report
 * RPT_DEMO and chart CHART_DEMO loaded from rpt/rpt_demo.sql.
 */
public class EfmReportServiceTest {

	/**
	 * Report service targets are this prefix followed by the method name.
	 */
	private static final String RPT = EfmReportServiceTarget.CLASS_PATH;

	private static final String ALL_SQL = "SELECT AREA, CITY, AMOUNT FROM EFM_RPT_DEMO_SALE ORDER BY AREA, CITY";

	@BeforeClass
	public static void loadDemo() throws Exception {
		// Splits the script on lines holding only "/" (multi-line mode), so each block runs as one
		// statement; blank chunks are skipped.
		String script = IOUtils.toString(EfmReportServiceTest.class.getResourceAsStream("/rpt/rpt_demo.sql"), "UTF-8");
		try (Connection conn = DaoEngineUtils.getDS("RPT_PRD").getConnection(); Statement stmt = conn.createStatement()) {
			for (String sql : script.split("(?m)^/\\s*$")) {
				if (sql.trim().length() > 0) {
					stmt.execute(sql);
				}
			}
		}
	}

	/**
	 * Each call uses a fresh context with fixed staff and department, which queryHelpMsg's USER_ID
	 * later matches. It writes the target into the caller's map under _BizServiceTarget.
	 */
	private static Map call(String target, Map in) throws Exception {
		EjfContext ctx = new EjfContext();
		ctx.setSubScribe_Staff("rpt_tester");
		ctx.setSubScribe_Depart("rpt_depart");
		in.put("_BizServiceTarget", target);
		return new EsfEJB().processBiz(ctx, in);
	}

	/**
	 * One parameter, V_AREA, carries the area; RPT_ID and CHART_ID both get the id, so one map
	 * serves report and chart services.
	 */
	private static Map input(String id, String area) {
		ProcedureParameter param = new ProcedureParameter();
		param.setVar("V_AREA");
		param.setValue(area);
		Map<String, ProcedureParameter> params = new HashMap<String, ProcedureParameter>();
		params.put("V_AREA", param);
		Map in = new HashMap();
		in.put("RPT_ID", id);
		in.put("CHART_ID", id);
		in.put("RPT_PARAM_MAP", params);
		in.put("IGNORE_TBODY_DATA", Boolean.FALSE);
		in.put("USER_IP", "127.0.0.1");
		return in;
	}

	/**
	 * Binds args from position 1 in order and returns the first column of the first row, or null
	 * when no row matches.
	 */
	private static String queryOne(String sql, Object... args) throws Exception {
		try (Connection conn = DaoEngineUtils.getDS("RPT_PRD").getConnection();
				PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	/**
	 * Joins the message of each cause in the chain, one per line, so a test can find text set deep
	 * in a wrapped exception.
	 */
	private static String messages(Throwable e) {
		StringBuilder sb = new StringBuilder();
		for (; e != null; e = e.getCause()) {
			sb.append(e.getMessage()).append('\n');
		}
		return sb.toString();
	}

	private static String createTest(String area) throws Exception {
		return (String) call(RPT + "createTestInstance", input("RPT_DEMO", area)).get("TEST_ID");
	}

	@Test
	public void queryReportDataPagesMergesAndSumsAllRows() throws Exception {
		// The instance initializer sets pageSize to 3, so the 5 demo rows split into pages of 3
		// and 2.
		Pager pager = new Pager() {
			{
				pageSize = 3;
			}
		};
		Map in = input("RPT_DEMO", null);
		in.put("PAGERKEY", pager);
		// A unique condition per run lets the log count at the end see only this test's two
		// queries.
		in.put("RPT_CONDITION", "paging " + System.nanoTime());
		EfmReportData page = (EfmReportData) call(RPT + "queryReportData", in).get("RPT_DATA");
		assertEquals(5, page.getTotalSize());
		assertEquals(3, page.getData().size());
		// On the first page the first area's cell spans 3 rows, and the cell of the row it covers
		// is marked merged.
		assertEquals(3, page.getData().get(0).get(0).getRowspan());
		assertTrue(page.getData().get(2).get(0).isRowmerged());
		// The sum row is given only on the last page; page 2 carries the column total of 150.
		assertNull(page.getSum());
		List<List<DataCell>> head = page.getHead();
		// The header has two rows: "Place" spans 2 columns, and the third column spans both rows.
		assertEquals("Place", head.get(0).get(0).getValue());
		assertEquals(2, head.get(0).get(0).getColspan());
		assertEquals(2, head.get(0).get(2).getRowspan());
		assertEquals("City", head.get(1).get(1).getValue());

		// Starting at index 3 leaves 5 - 3 = 2 rows for the second page.
		pager.setStartIndex(3);
		page = (EfmReportData) call(RPT + "queryReportData", in).get("RPT_DATA");
		assertEquals(2, page.getData().size());
		assertEquals("Eske", page.getData().get(1).get(1).getValue());
		assertEquals(150, ((Number) page.getSum().get(2).getValue()).intValue());
		assertEquals("2", queryOne("SELECT COUNT(1) FROM TF_B_EFM_RPT_LOG WHERE RPT_ID = 'RPT_DEMO'"
				+ " AND QUERY_RESULT = '1' AND RPT_CONDITION = ?", in.get("RPT_CONDITION")));
	}

	@Test
	public void queryReportLoadsTheDefinition() throws Exception {
		EfmReport report = (EfmReport) call(RPT + "queryReport", input("RPT_DEMO", null)).get("REPORT_OBJECT");
		assertEquals("P_EFM_RPT_DEMO(V_AREA)", report.getRptProcedure());
		assertEquals("AMOUNT", report.getReportColumn().get(1).getColName());
		assertEquals("ALL", report.getSelectTagDataMap().get("V_AREA").get(0).getOptionValue());
		assertEquals("RPT_TEST", report.getReportCase().get(0).getJndi());
	}

	@Test
	public void refreshCacheReloadsTheDefinition() throws Exception {
		// The first call fills the cache, so the direct UPDATE stays unseen until refreshCache.
		call(RPT + "queryReport", input("RPT_DEMO", null));
		String update = "UPDATE EFM_RPT SET RPT_NAME = ? WHERE RPT_ID = 'RPT_DEMO'";
		try (Connection conn = DaoEngineUtils.getDS("RPT_PRD").getConnection();
				PreparedStatement ps = conn.prepareStatement(update)) {
			ps.setString(1, "Renamed");
			ps.executeUpdate();
			assertEquals("Sales by city", ((EfmReport) call(RPT + "queryReport", input("RPT_DEMO", null))
					.get("REPORT_OBJECT")).getRptName());
			call(RPT + "refreshCache", input("RPT_DEMO", null));
			assertEquals("Renamed", ((EfmReport) call(RPT + "queryReport", input("RPT_DEMO", null))
					.get("REPORT_OBJECT")).getRptName());
			// Restores the name and refreshes again, so later tests read the original definition.
			ps.setString(1, "Sales by city");
			ps.executeUpdate();
			call(RPT + "refreshCache", input("RPT_DEMO", null));
		}
	}

	@Test
	public void queryTagDataAsksTheProviders() throws Exception {
		List<SelectTagData> areas = (List<SelectTagData>) call(RPT + "queryTagData", input("RPT_DEMO", null)).get("V_AREA");
		// The index matches the order DemoAreaProvider gives: North at 0, South at 1.
		assertEquals("South", areas.get(1).getOptionValue());
	}

	@Test
	public void createTestInstanceSavesTheConditions() throws Exception {
		String testId = createTest("North");
		// Conditions are saved as "name=value;" followed by a newline.
		assertEquals("V_AREA=North;\n", queryOne("SELECT RPT_COND FROM EFM_RPT_TEST WHERE TEST_ID = ?", testId));
	}

	@Test
	public void insertBigDownloadTaskCountsAndQueuesTheQuery() throws Exception {
		Map ret = call(RPT + "insertBigDownloadTask", input("RPT_DEMO", null));
		// With no area all 5 rows are counted, and the queued SQL is the unfiltered query.
		assertEquals(5, ret.get("TOTAL_SIZE"));
		assertEquals(ALL_SQL, queryOne("SELECT RPT_SQL FROM TF_L_EFM_RPT_SR_TASK WHERE LOGID = ?", ret.get("TASK_ID")));
	}

	@Test
	public void queryHelpMsgGivesStatsAndOwnConditions() throws Exception {
		String testId = createTest("North");
		// The extra query makes sure the statistics hold at least one query for the report.
		call(RPT + "queryReportData", input("RPT_DEMO", null));
		Map in = input("RPT_DEMO", null);
		in.put("USER_ID", "rpt_tester");
		Map ret = call(RPT + "queryHelpMsg", in);
		Map stat = (Map) ((List) ret.get("statHelpList")).get(0);
		assertTrue(((Number) stat.get("QUERY_NUM")).intValue() > 0);
		assertTrue(ret.get("hisHelpList").toString().contains(testId));
	}

	@Test
	public void queryChartGivesTheChart() throws Exception {
		EfmRptChart chart = (EfmRptChart) call(RPT + "queryChart", input("CHART_DEMO", null)).get("CHART_OBJECT");
		assertEquals("Sales by area", chart.getChartTitle());
	}

	@Test
	public void queryChartDataRunsTheChartSql() throws Exception {
		Map in = input("CHART_DEMO", null);
		// Chart services read their parameters under CHART_PARAM_MAP, so the map is moved there.
		in.put("CHART_PARAM_MAP", in.remove("RPT_PARAM_MAP"));
		Map ret = call(RPT + "queryChartData", in);
		assertEquals("Amount", ret.get("CHART_SERIAL"));
		assertEquals("North,South", ret.get("CHART_CATEGORY"));
		List<List> data = (List<List>) ret.get("CHART_DEMO");
		assertEquals("South", data.get(1).get(0));
		assertEquals(90, ((Number) data.get(1).get(1)).intValue());
	}

	@Test
	public void queryTestInstanceListsTheReportsInstances() throws Exception {
		String testId = createTest(null);
		Map ret = call(EfmReportCaseServiceTarget.QUERY_TEST_INSTANCE, input("RPT_DEMO", null));
		assertTrue(ret.get("PAGERVALUE").toString().contains(testId));
	}

	@Test
	public void deleteTestInstanceRemovesIt() throws Exception {
		String testId = createTest(null);
		Map in = input("RPT_DEMO", null);
		in.put("TEST_ID", testId);
		call(EfmReportCaseServiceTarget.DELETE_TEST_INSTANCE, in);
		assertNull(queryOne("SELECT TEST_ID FROM EFM_RPT_TEST WHERE TEST_ID = ?", testId));
	}

	@Test
	public void runTestInstanceComparesInTheBackground() throws Exception {
		String same = createTest(null);
		String differs = createTest("North");
		Map in = input("RPT_DEMO", null);
		// The spaces around the comma check that ids are read with blanks trimmed.
		in.put("RUN_TEST_IDS", same + " , " + differs);
		String batchId = (String) call(EfmReportCaseServiceTarget.RUN_TEST_INSTANCE, in).get("BATCH_ID");
		String sql = "SELECT BATCH_END FROM EFM_RPT_TEST_BATCH WHERE BATCH_ID = ?";
		// Polls up to 100 times at 100 ms, about 10 s, until BATCH_END is written by the
		// background run.
		for (int i = 0; i < 100 && queryOne(sql, batchId) == null; i++) {
			Thread.sleep(100);
		}
		// The instance with no area matches production and succeeds; the North instance differs
		// and fails, giving 1:1.
		assertEquals("1:1", queryOne("SELECT SUCC_NUM || ':' || FAIL_NUM FROM EFM_RPT_TEST_BATCH WHERE BATCH_ID = ?", batchId));
		// Removes the comparison files the run leaves in the working directory.
		new File("_left.txt").delete();
		new File("_right.txt").delete();

		in = input("RPT_DEMO", null);
		in.put("BATCH_ID", batchId);
		Map<Object, Object> results = new HashMap<Object, Object>();
		for (Map item : (List<Map>) call(EfmReportCaseServiceTarget.QUERY_TEST_RESULT, in).get("PAGERVALUE")) {
			// TEST_RET is 1 for the matching instance and 2 for the differing one.
			results.put(item.get("TEST_ID"), ((Number) item.get("TEST_RET")).intValue());
		}
		assertEquals(1, results.get(same));
		assertEquals(2, results.get(differs));
	}

	/** Gives the test connections of testExtractorClosesItsConnection and keeps the last one. */
	public static class KeptConnectionProvider implements ConnectionProvidable {
		/**
		 * Static, so the test can inspect the connection after the extractor has used and released
		 * it.
		 */
		static Connection last;

		public Connection getConnection(RptExtractable extractor) {
			try {
				return last = DaoEngineUtils.getDS("RPT_TEST").getConnection();
			} catch (SQLException e) {
				// getConnection cannot throw SQLException, so it is wrapped unchecked.
				throw new RuntimeException(e);
			}
		}
	}

	@Test
	public void testExtractorClosesItsConnection() throws Exception {
		EfmReportTestCase reportCase = new EfmReportTestCase();
		reportCase.setTestProc("P_EFM_RPT_DEMO_TEST(V_AREA)");
		// The provider is named by class name, so the extractor must create it itself.
		reportCase.setTestConnProvider(KeptConnectionProvider.class.getName());
		EfmReport report = new EfmReport();
		report.setReportCase(Collections.singletonList(reportCase));
		RptCaseSpExtractor extractor = new RptCaseSpExtractor(report, input("RPT_DEMO", null));
		try (Connection conn = DaoEngineUtils.getDS("RPT_TEST").getConnection()) {
			extractor.extract(conn);
		}
		assertEquals(ALL_SQL, extractor.getSql());
		// Proves the extractor closed the connection it took from the provider, besides the one
		// the test passed in.
		assertTrue(KeptConnectionProvider.last.isClosed());
	}

	@Test
	public void bareProcedureNameHasNoParameters() {
		ReportProcedure procedure = new ReportProcedure("P_EFM_RPT_DEMO_CHART");
		assertEquals("P_EFM_RPT_DEMO_CHART", procedure.getName());
		assertEquals(0, procedure.getParamSize());
	}

	@Test
	public void compareAcceptsEqualQueries() {
		// Passes if no exception is thrown: the production SQL filtered to North must equal what
		// the test procedure returns for North.
		new DataComparator().compare("RPT_PRD", SqlSourceType.Sql, "SELECT AREA, CITY, AMOUNT FROM EFM_RPT_DEMO_SALE"
				+ " WHERE AREA = 'North' ORDER BY AREA, CITY", "RPT_TEST", SqlSourceType.Procedure,
				"P_EFM_RPT_DEMO(North)", "target/rpt_compare");
	}

	@Test(expected = AppException.class)
	public void compareRefusesDifferentQueries() {
		new DataComparator().compare("RPT_PRD", SqlSourceType.Sql, ALL_SQL, "RPT_TEST", SqlSourceType.Sql,
				"SELECT AREA, CITY, AMOUNT FROM EFM_RPT_DEMO_SALE WHERE AMOUNT > 10", "target/rpt_compare");
	}

	@Test
	public void compareRefusesAFailingQueryWithItsError() {
		try {
			// The failing query's database error must be somewhere in the cause chain, hence
			// messages().
			new DataComparator().compare("RPT_PRD", SqlSourceType.Sql, "SELECT NO_SUCH_COL FROM EFM_RPT_DEMO_SALE",
					"RPT_TEST", SqlSourceType.Sql, ALL_SQL, "target/rpt_compare");
			fail();
		} catch (AppException e) {
			assertTrue(messages(e).contains("NO_SUCH_COL"));
		}
	}

	@Test
	public void procedureErrorIsRefusedWithItsMessage() throws Exception {
		// The area West makes the demo procedure raise its error, which must reach the caller and
		// the report log.
		Map in = input("RPT_DEMO", "West");
		in.put("RPT_CONDITION", "refused " + System.nanoTime());
		try {
			call(RPT + "queryReportData", in);
			fail();
		} catch (Exception e) {
			assertTrue(messages(e).contains("Unknown area West"));
		}
		// The unique condition finds this call's log row, whose ERROR_MSG holds the same error
		// text.
		assertTrue(queryOne("SELECT ERROR_MSG FROM TF_B_EFM_RPT_LOG WHERE RPT_CONDITION = ?", in.get("RPT_CONDITION"))
				.contains("Unknown area West"));
	}
}
