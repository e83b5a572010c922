/*
 * Builds count statements from select statements and derives the id under which PageDao registers
 * and queries them.
 */
package com.valvalio.ecs.esf.service.db.page;

import com.ibatis.sqlmap.engine.mapping.statement.MappedStatement;

public abstract class CountStatementUtil {

	/**
	 * 创建计算数据总数的MappedStatement
	 * @param selectStatement
	 * @return
	 */
	public static MappedStatement createCountStatement(MappedStatement selectStatement) {
		return new CountStatement(selectStatement);
	}
	
	/**
	 * 获得计算总数MappedStatement ID
	 * @param selectStatementId
	 * @return
	 */
	public static String getCountStmtId(String selectStatementId){
		// For example, the select id "user.list" gives the count id "__user.listCount__".
		return "__" + selectStatementId + "Count__";
	}
}
