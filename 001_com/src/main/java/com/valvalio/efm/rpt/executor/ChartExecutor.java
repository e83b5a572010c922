/*
 * Runs a chart's SQL on a connection chosen by RptDbUtils and turns the rows into lists that
 * getDataList returns after execute. The extractor must produce the SQL from the connection before
 * the query runs. A single-column result becomes one list of all values. A multi-column result
 * becomes one list per row.
 */
package com.valvalio.efm.rpt.executor;

import com.valvalio.efm.rpt.bean.EfmRptChart;
import com.valvalio.efm.rpt.extractor.RptExtractable;
import com.valvalio.efm.rpt.util.RptDbUtils;
import com.ralsarex.base.exception.AppException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.dbutils.DbUtils;

public class ChartExecutor implements RptExecutable {

	/**
	 * Never cleared, so repeated execute calls keep adding groups to the same list.
	 */
	private final List dataList = new ArrayList();

	// 传入的参数
	private EfmRptChart chart = null;

	public ChartExecutor(EfmRptChart chart) {
		this.chart = chart;
	}

	@Override
	public void execute(RptExtractable extractor) throws Exception {

		PreparedStatement statement = null;
		ResultSet rs = null;
		Connection conn = null;
		try {
			conn = RptDbUtils.getConnection(extractor, chart);
			// 获取sql
			extractor.extract(conn);
			String sql = extractor.getSql();
			statement = conn.prepareStatement(sql);
			rs = statement.executeQuery();
			setResultList(rs);
		} catch (Exception e) {
			// Any failure, whether in getting the connection, extracting or querying, surfaces as
			// this one AppException message.
			throw new AppException("执行sql错误!");
		} finally {
			// 关闭数据库连接
			DbUtils.closeQuietly(conn, statement, rs);
		}
	}

	/**
	 * 设置结果集
	 * 
	 * @param rs
	 * @throws SQLException
	 */
	@SuppressWarnings("unchecked")
	private void setResultList(ResultSet rs) throws SQLException {
		List rowData = new ArrayList();
		while (rs.next()) {
			// Column count is read again for each row; an empty result never enters the loop and
			// adds nothing.
			int colCount = rs.getMetaData().getColumnCount();
			if (colCount == 1) {
				rowData.add(rs.getObject(1));
			} else {
				// 多列时每行单独作为一组数据
				rowData = new ArrayList();
				for (int j = 1; j <= colCount; j++) {
					rowData.add(rs.getObject(j));
				}
				dataList.add(rowData);
			}
		}
		// 单列时所有行合为一组数据
		if (rowData.size() > 0 && rs.getMetaData().getColumnCount() == 1) {
			dataList.add(rowData);
		}
	}

	public List getDataList() {
		return dataList;
	}

}
