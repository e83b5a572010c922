/*
 * Moves iBATIS row skipping and row limits into the SQL itself. When a query carries an offset or
 * a maximum, the SQL text is rewritten by OracleDialect, and the parent executor then runs that
 * text with no skip or limit of its own.
 */
package com.valvalio.ecs.esf.service.db.page;

import com.ibatis.sqlmap.engine.execution.SqlExecutor;
import com.ibatis.sqlmap.engine.mapping.statement.RowHandlerCallback;
import com.ibatis.sqlmap.engine.scope.StatementScope;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Oracle数据库分页实现<br>
 * <p>实现方法：
 * 	通过对原sql进行封装实现分页查询，查询语句情形如下所示：
 * 	<p>select * from (select A.*, ROWNUM RN from ( 原select ) A  ) where RN > startIndex and RN<= endIndex
 * <p>具体实现方式如下所示，
 * 	通过代码sqlMapClient.getDelegate().setSqlExecutor(new LimitSqlExecutor())对SqlExecutor进行替换，实现多数据库方言兼容
 */
public class LimitSqlExecutor extends SqlExecutor {
	
	private static final Log logger = LogFactory.getLog(LimitSqlExecutor.class);
	
	private final OracleDialect dialect = new OracleDialect();

	/**
	 * 修改sql查询语句，实现分页查询<br>
	 * 具体sql语句封装方式详见：OracleDialect
	 */
	@Override
	public void executeQuery(StatementScope stmtScope, Connection conn, String sql, Object[] params,
			int skipResults, int maxResults, RowHandlerCallback callback) throws SQLException {
		/*
		 * 	0 表示不跳过记录，-999999 表示不限制记录数
		 * 	两个条件任一不是默认值时才进行分页封装
		 */
		if (skipResults != NO_SKIPPED_RESULTS || maxResults != NO_MAXIMUM_RESULTS) {
			// From here on the paging lives only in the SQL text, so the debug log below shows the
			// statement actually sent.
			sql = dialect.getLimitString(sql, skipResults, maxResults);
			if (logger.isDebugEnabled()) {
				logger.debug(sql);
			}
			// Both limits are reset to their defaults so the parent does not skip or cap rows
			// again on a result that is already limited.
			skipResults = NO_SKIPPED_RESULTS;
			maxResults = NO_MAXIMUM_RESULTS;
		}
		super.executeQuery(stmtScope, conn, sql, params, skipResults, maxResults, callback);
	}

}
