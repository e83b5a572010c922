/*
 * Builds, from an existing iBATIS select statement, a companion statement that counts the rows the
 * select would return. The constructor copies the original's resource, parameter class and map,
 * timeout and client, takes its id from CountStatementUtil, wraps its Sql in CountSql and attaches
 * an automatic result map typed Long. CountSql delegates every call to the wrapped Sql and only
 * encloses the generated text.
 */
package com.valvalio.ecs.esf.service.db.page;

import com.ibatis.sqlmap.engine.impl.SqlMapClientImpl;
import com.ibatis.sqlmap.engine.mapping.parameter.ParameterMap;
import com.ibatis.sqlmap.engine.mapping.result.AutoResultMap;
import com.ibatis.sqlmap.engine.mapping.result.ResultMap;
import com.ibatis.sqlmap.engine.mapping.sql.Sql;
import com.ibatis.sqlmap.engine.mapping.statement.MappedStatement;
import com.ibatis.sqlmap.engine.mapping.statement.SelectStatement;
import com.ibatis.sqlmap.engine.scope.StatementScope;

/**
 * 计算数据总数的MappedStatement<br>
 * <p>由select语句生成，id为{@link CountStatementUtil#getCountStmtId(String)}，参数与原语句相同，
 * sql为 select count(*) from ( 原select )，结果为Long
 */
public class CountStatement extends SelectStatement {

	/**
	 * @param selectStatement 原select语句
	 */
	public CountStatement(MappedStatement selectStatement) {
		setId(CountStatementUtil.getCountStmtId(selectStatement.getId()));
		setResource(selectStatement.getResource());
		setParameterClass(selectStatement.getParameterClass());
		setParameterMap(selectStatement.getParameterMap());
		setTimeout(selectStatement.getTimeout());
		setSqlMapClient(selectStatement.getSqlMapClient());
		// Wrapping instead of copying keeps dynamic SQL and bindings intact, e.g. "select * from T
		// where A = ?" runs as "select count(*) from ( select * from T where A = ? )".
		setSql(new CountSql(selectStatement.getSql()));

		ResultMap resultMap = new AutoResultMap(((SqlMapClientImpl) selectStatement.getSqlMapClient()).getDelegate(), false);
		resultMap.setId(getId() + "-AutoResultMap");
		resultMap.setResultClass(Long.class);
		resultMap.setResource(getResource());
		setResultMap(resultMap);
	}

	/**
	 * 用 select count(*) from ( ) 包装原语句的sql，参数和动态部分仍由原sql生成
	 */
	private static class CountSql implements Sql {
		private final Sql sql;

		CountSql(Sql sql) {
			this.sql = sql;
		}

		public String getSql(StatementScope statementScope, Object parameterObject) {
			return "select count(*) from ( " + sql.getSql(statementScope, parameterObject) + " )";
		}

		public ParameterMap getParameterMap(StatementScope statementScope, Object parameterObject) {
			return sql.getParameterMap(statementScope, parameterObject);
		}

		public ResultMap getResultMap(StatementScope statementScope, Object parameterObject) {
			return sql.getResultMap(statementScope, parameterObject);
		}

		public void cleanup(StatementScope statementScope) {
			sql.cleanup(statementScope);
		}
	}
}
