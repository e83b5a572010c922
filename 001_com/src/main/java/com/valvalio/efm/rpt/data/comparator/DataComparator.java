/*
 * Compares the data from two sources on two named data sources, where each source is either a
 * plain query or a stored procedure that returns query text. Procedure sources are turned into
 * query text by extractSql, and every pair is then compared by compareTwoSqls through
 * QueryComparator. A mismatch throws an AppException that names the two difference files.
 * Returning normally means the results matched.
 */
package com.valvalio.efm.rpt.data.comparator;

import com.valvalio.ecs.esf.base.utils.StrUtils;
import com.valvalio.ecs.esf.service.db.util.DsUtils;
import com.ralsarex.base.exception.AppException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.lang.StringUtils;

public class DataComparator {
	public void compare(String ds1, SqlSourceType type1, String sql1, String ds2, SqlSourceType type2, String sql2, String fileNamePrefix) {
		// Only the four Sql/Procedure combinations are handled. In a mixed pair the Sql side is
		// passed first, so its rows go to the _left file.
		if (type1.equals(SqlSourceType.Sql) && type2.equals(SqlSourceType.Sql)) {
			compareTwoSqls(ds1, sql1, ds2, sql2, fileNamePrefix);
		} else if (type1.equals(SqlSourceType.Procedure) && type2.equals(SqlSourceType.Procedure)) {
			compareTwoSps(ds1, sql1, ds2, sql2, fileNamePrefix);
		} else if (type1.equals(SqlSourceType.Sql) && type2.equals(SqlSourceType.Procedure)) {
			compareSqlSp(ds1, sql1, ds2, sql2, fileNamePrefix);
		} else if (type1.equals(SqlSourceType.Procedure) && type2.equals(SqlSourceType.Sql)) {
			compareSqlSp(ds2, sql2, ds1, sql1, fileNamePrefix);
		}
		
	}

	private void compareTwoSqls(String ds1,String sql1, String ds2, String sql2,String fileNamePrefix) {
		Connection conn1 = null;
		Connection conn2 = null;
		try {
			
			// Both connections are opened here and closed in finally, because QueryComparator
			// closes only its own statements and result sets.
			conn1 = DsUtils.getDs(ds1).getConnection();
			conn2 = DsUtils.getDs(ds2).getConnection();
			QueryComparator comparator = new QueryComparator(conn1,
					conn2);
			boolean isEquals = comparator.equals(sql1, sql2,fileNamePrefix);
			if (!isEquals){
				throw new AppException("结果不一致,结果已输出至文件" + fileNamePrefix
						+ "_left.txt," + fileNamePrefix + "_right.txt"); 
			}
		} catch (SQLException e) {
			// QueryComparator throws query errors as AppException, so only getConnection failures
			// reach this catch.
			throw new AppException("获取数据库连接失败");
		} finally {
			
			DbUtils.closeQuietly(conn1);
			DbUtils.closeQuietly(conn2);
		}

	}

	private void compareSqlSp(String ds1, String sql1, String ds2, String spCallString, String fileNamePrefix) {
		String sql2 = extractSql(ds2, spCallString);
		compareTwoSqls(ds1, sql1, ds2, sql2, fileNamePrefix);
	}

	private void compareTwoSps(String ds1, String spCallString1, String ds2, String spCallString2, String fileNamePrefix) {
		String sql1 = extractSql(ds1, spCallString1);
		String sql2 = extractSql(ds2, spCallString2);
		compareTwoSqls(ds1, sql1, ds2, sql2, fileNamePrefix);
	}
	/*
	 * 调用存储过程
	 */
	private String extractSql(String ds, String spCallString){
		Connection conn = null;
		CallableStatement cs = null;
		// A call string like P_X(a, b) yields the name P_X and the values a and b, and with no
		// parentheses the value list is empty. Values are split on commas and trimmed, so they
		// cannot contain commas or closing brackets, and StringUtils.split drops empty entries.
		String procedureName = StringUtils.substringBefore(spCallString, "(");
		String spParamValues = StringUtils.defaultString(StringUtils.substringBetween(spCallString, "(", ")"));
		String[] spParamValuesArr = StringUtils.split(spParamValues, ',');
		try {
			// The procedure takes the n input values followed by four outputs, so n+4
			// placeholders. The query text is a CLOB at n+2, the return code is at n+3 and the
			// message at n+4; with two inputs these are positions 4, 5 and 6.
			String executeSql = "{call " + procedureName + "("
					+ StrUtils.repeat("?", ",", spParamValuesArr.length+4) + ")}";
			conn = DsUtils.getDs(ds).getConnection();
			cs = conn.prepareCall(executeSql);

			int i;
			for (i = 1; i <= spParamValuesArr.length; i++) {
				cs.setString(i, StringUtils.trim(spParamValuesArr[i - 1]));
			}
			cs.registerOutParameter(i++, Types.VARCHAR);
			cs.registerOutParameter(i++, Types.CLOB);
			cs.registerOutParameter(i++, Types.VARCHAR);
			cs.registerOutParameter(i++, Types.VARCHAR);
			cs.execute();
			
			final String retCode = cs.getString(spParamValuesArr.length + 3); 
			if (!"0".equals(retCode)) {

				throw new AppException("存储过程调用错误\n错误编码:" + retCode
						+ "错误信息:" + cs.getString(spParamValuesArr.length + 4));
			}
			return cs.getString(spParamValuesArr.length + 2); 
		} catch (Exception e) {
			throw new AppException("调用存储过程失败：", e);
		} finally {
			DbUtils.closeQuietly(null, cs, null);
			DbUtils.closeQuietly(conn);
		}
		
	}
}
