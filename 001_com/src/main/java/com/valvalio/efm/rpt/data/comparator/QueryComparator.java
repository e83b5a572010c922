/*
 * Runs two queries, each on its own connection or both on one shared connection, and returns the
 * verdict of ResultSetComparator on their result sets. It closes the statements and result sets it
 * creates but leaves the connections to the caller, and SQL errors become AppException.
 */
package com.valvalio.efm.rpt.data.comparator;

import com.ralsarex.base.exception.AppException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.dbutils.DbUtils;

public class QueryComparator {
	private final Connection con1, con2;

	public QueryComparator(Connection c) {
		con1 = c;
		con2 = c;
	}

	public QueryComparator(Connection c1, Connection c2) {
		con1 = c1;
		con2 = c2;
	}

	public boolean equals(String sql1, String sql2, String fileNamePrefix) {
		Statement stmt1 = null;
		Statement stmt2 = null;
		ResultSet rs1 = null;
		ResultSet rs2 = null;
		boolean isEquals = false;
		try {
			stmt1 = con1.createStatement();
			stmt2 = con2.createStatement();
			rs1 = stmt1.executeQuery(sql1);
			rs2 = stmt2.executeQuery(sql2);
			ResultSetComparator rsc = new ResultSetComparator(rs1, rs2, fileNamePrefix);
			isEquals = rsc.equals();
		} catch (SQLException e) {
			throw new AppException("执行SQL失败", e);
		} finally {
			DbUtils.closeQuietly(null, stmt1, rs1);
			DbUtils.closeQuietly(null, stmt2, rs2);
		}
		return isEquals;
	}
	
}
