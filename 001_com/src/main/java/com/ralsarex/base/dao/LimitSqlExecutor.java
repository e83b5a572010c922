/*
 * Query executor that moves paging into the SQL itself. When a skip or maximum is given and
 * OracleDialect supports limits, it rewrites the statement with getLimitString and clears both
 * values before calling the base executor, so the database returns only the requested rows.
 */
package com.ralsarex.base.dao;

import com.ibatis.sqlmap.engine.execution.SqlExecutor;
import com.ibatis.sqlmap.engine.mapping.statement.RowHandlerCallback;
import com.ibatis.sqlmap.engine.scope.StatementScope;
import com.valvalio.ecs.esf.service.db.page.OracleDialect;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@SuppressWarnings("unchecked")
public class LimitSqlExecutor extends SqlExecutor {

	
	private static final Log logger = LogFactory.getLog(LimitSqlExecutor.class);

    private OracleDialect dialect = new OracleDialect();
    
	@Override
	public void  executeQuery(StatementScope statementScope, Connection conn, String sql, Object[] parameters, int skipResults, int maxResults, RowHandlerCallback callback) throws SQLException
	{
		// Unpaged calls pass through with the SQL untouched.
		if (skipResults == NO_SKIPPED_RESULTS && maxResults == NO_MAXIMUM_RESULTS) //非分页请求，不改写SQL
		{
			
		}
		else if (dialect.supportsLimit())//方言支持分页时改写SQL
		{
			sql = dialect.getLimitString(sql, skipResults, maxResults);
			if (logger.isDebugEnabled()) {
				logger.debug(sql);
			}
			// Cleared because the rewritten SQL already applies the offset, so the base executor
			// must not skip rows a second time. Without limit support the values pass on
			// unchanged.
			skipResults = NO_SKIPPED_RESULTS;
			maxResults = NO_MAXIMUM_RESULTS;
		}
		super.executeQuery(statementScope, conn, sql, parameters, skipResults, maxResults, callback);
	}	

}
