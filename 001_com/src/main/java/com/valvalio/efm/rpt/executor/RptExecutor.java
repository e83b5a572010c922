/*
 * Runs a report query and fills the shared EfmReportData. The extractor builds the SQL and the
 * parameter map, and the SQL is wrapped for ROWNUM paging when a pager is present. The one result
 * set then feeds the column-meta, body and summary, and head creators in that order. The
 * connection, statement and result set are closed in finally, and only after that is the export or
 * print size limit checked. extractSql must run first, because it sets report and inMap, which
 * later steps read.
 */
package com.valvalio.efm.rpt.executor;

import com.valvalio.efm.rpt.bean.EfmReport;
import com.valvalio.efm.rpt.bean.EfmReportData;
import com.valvalio.efm.rpt.creator.ColumnMetaCreator;
import com.valvalio.efm.rpt.creator.ReportDataCreator;
import com.valvalio.efm.rpt.creator.ReportHeadCreator;
import com.valvalio.efm.rpt.creator.SummaryCreator;
import com.valvalio.efm.rpt.extractor.RptExtractable;
import com.valvalio.efm.rpt.extractor.RptSpExtractor;
import com.valvalio.efm.rpt.util.RptDbUtils;
import com.valvalio.efm.rpt.util.RptQueryUtils;
import com.ralsarex.base.component.Pager;
import com.ralsarex.base.exception.AppException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;

import org.apache.commons.dbutils.DbUtils;
import org.apache.log4j.Logger;

/**
 * 
 * sql执行器
 * 
 */
public class RptExecutor implements RptExecutable {

	private static Logger logger = Logger.getLogger(RptExecutor.class);

	/**
	 * Arguments: the inner SQL, the last row number (inclusive) and the row number to skip past;
	 * start 20 with page size 10 returns rows 21 to 30.
	 */
	private static final String pagingSql = "SELECT * FROM (SELECT A.*, ROWNUM RPT_RN FROM (%s) A WHERE ROWNUM <= %d) WHERE RPT_RN > %d";

	// 参数的map
	private Map inMap = null;
	// 报表定义
	private EfmReport report = null;

	// 输出的结果
	private EfmReportData rptData = null;

	public RptExecutor(EfmReportData rptData) {
		this.rptData = rptData;
	}

	/**
	 * 生成表体数据
	 * 
	 * @param rptExtractor
	 * @param rs
	 * @throws Exception
	 */
	private void createBody(RptSpExtractor rptExtractor, ResultSet rs)
			throws Exception {
		// 校验模板是否需要取表体数据
		boolean ignoreTBodyData = (Boolean) inMap.get("IGNORE_TBODY_DATA");
		if (ignoreTBodyData) {
			return;
		}
		// Body rows are built before the summary, and the summary reads the extractor.
		new ReportDataCreator(report, rptData, rs).create();
		new SummaryCreator(rptData, rptExtractor).summary();

	}

	/**
	 * 生成列信息
	 * 
	 * @param rs
	 * @throws Exception
	 */
	private void createColumnMeta(ResultSet rs) throws Exception {
		new ColumnMetaCreator(rptData, report, rs).create();
	}

	/**
	 * 生成抬头信息
	 */
	private void createHead(RptSpExtractor rptExtractor) {
		new ReportHeadCreator(rptData, rptExtractor.getHead()).create();
	}

	/**
	 * 检查数据量大小
	 */
	private void dataSizeCheck() {
		// 校验导出数据量大小
		if (requireSizeCheck("IS_EXPORT") || requireSizeCheck("IS_PRINT")) {
			long dataSize = RptQueryUtils.sizeOf(rptData);
			// Data whose sizeOf result is above 10000000 is rejected for export or print, after
			// the data has already been built.
			if (dataSize > 10000000L) {
				throw new com.ralsarex.base.exception.AppException(
						"抱歉,导出/打印的数据量过大,请使用大数据量下载功能导出!");
			}
		}
	}

	@Override
	public void execute(RptExtractable extractor) throws Exception {
		// The cast happens outside the try, so a different extractor type fails with
		// ClassCastException, not with the wrapped AppException.
		RptSpExtractor rptExtractor = (RptSpExtractor) extractor;
		ResultSet rs = null;
		Connection conn = null;

		try {
			conn = RptDbUtils.getConnection(rptExtractor,
					rptExtractor.getReport());
			rs = executeQuery(rptExtractor, conn);
			// All three creators share one result set, in this order.
			createColumnMeta(rs);
			createBody(rptExtractor, rs);
			createHead(rptExtractor);
			logDebugInfo(rptExtractor, rs);
		} catch (Exception e) {
			e.printStackTrace();
			throw new com.ralsarex.base.exception.AppException("执行sql错误!", e);
		} finally {
			// 关闭数据库连接
			DbUtils.closeQuietly(conn, rs == null ? null : rs.getStatement(),
					rs);
		}

		// An exception thrown here is not wrapped in the SQL-error message.
		dataSizeCheck();

	}

	/**
	 * 执行查询操作,得到结果集
	 * 
	 * @param rptExtractor
	 * @param conn
	 * @return
	 * @throws Exception
	 */
	private ResultSet executeQuery(RptSpExtractor rptExtractor, Connection conn)
			throws Exception {
		String sql = extractSql(rptExtractor, conn);
		return conn.prepareStatement(sql).executeQuery();
	}

	/**
	 * 解析sql
	 * 
	 * @param rptExtractor
	 * @param conn
	 * @return
	 * @throws Exception
	 */
	private String extractSql(RptSpExtractor rptExtractor, Connection conn)
			throws Exception {
		// Must be called before the reads below; it fills the report and the parameter map.
		rptExtractor.extract(conn);
		this.report = rptExtractor.getReport();
		this.inMap = rptExtractor.getInMap();
		// The extractor keeps the unpaged SQL: the summary row sums over all rows.
		return processPaging(conn, rptExtractor.getSql());
	}

	private void logDebugInfo(RptSpExtractor rptExtractor, ResultSet rs) {
		if (!logger.isDebugEnabled()) {
			return;
		}

		logMetaData(rs);
		logHeadInfo(rptExtractor);
	}

	private void logHeadInfo(RptSpExtractor rptExtractor) {
		// The head text is split on "|" and each part is logged on its own line.
		String[] headStrings = rptExtractor.getHead().split("\\|");
		for (String headStr : headStrings) {
			logger.debug(headStr);
		}

		logger.debug("--------------------------------------------");
	}

	private void logMetaData(ResultSet rs) {
		try {
			ResultSetMetaData metaData = rs.getMetaData();
			StringBuilder sb = new StringBuilder();
			int count = metaData.getColumnCount();
			for (int i = 1; i <= count; i++) {
				sb.append(metaData.getColumnName(i));
				sb.append(' ');
			}
			logger.debug("------------存储过程输出的列别名-------------");
			logger.debug(sb);
			logger.debug("------------存储过程输出的表头---------------");
		} catch (SQLException e) {
			logger.warn(e);
		}
	}

	/**
	 * 处理分页参数,返回分页后的sql
	 */
	protected String processPaging(Connection conn, String sql)
			throws Exception {
		Pager pager = (Pager) inMap.get("PAGERKEY");
		// With no PAGERKEY in the map, the unpaged SQL is run as is.
		if (pager == null) {
			return sql;
		}

		int totalSize = pager.getTotalSize();
		// A total of 0 means no count yet: page option "0" stores -1 and skips counting, and any
		// other option runs a count over the unpaged SQL. A nonzero total from an earlier page is
		// reused without a new count.
		if (totalSize == 0) {
			if ("0".equals(report.getRptPageOpt())) {
				totalSize = -1;
			} else {
				totalSize = RptQueryUtils.count(conn, sql);
			}
		}
		pager.setTotalSize(totalSize);
		rptData.setTotalSize(totalSize);
		// Example: start index 40 with page size 20 gives endIndex 60, so rows 41 to 60 are
		// returned.
		int endIndex = pager.getStartIndex() + pager.getPageSize();
		return String.format(pagingSql, sql, endIndex, pager.getStartIndex());
	}

	private boolean requireSizeCheck(String key) {
		// A missing key or false means no size check for that mode.
		return inMap.get(key) != null && (Boolean) inMap.get(key);
	}
}
