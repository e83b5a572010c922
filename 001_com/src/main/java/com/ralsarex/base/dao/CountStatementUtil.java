/*
 * Paging helpers: wrap a select in a CountStatement and name its count statement, so "getUsers"
 * gives "__getUsersCount__".
 */
package com.ralsarex.base.dao;

import com.ibatis.sqlmap.engine.mapping.statement.MappedStatement;
import com.valvalio.ecs.esf.service.db.page.CountStatement;

public class CountStatementUtil {
	public static MappedStatement createCountStatement(
			MappedStatement selectStatement) {
		return new CountStatement(selectStatement);
	}

	public static String getCountStmtId(String selectStatementId) {
		return "__" + selectStatementId + "Count__";
	}
}
