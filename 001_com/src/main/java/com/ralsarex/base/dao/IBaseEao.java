/*
 * Query contract that PageDao needs from a DAO: lookups by mapped statement id, a skip/max list
 * variant for paging, and the SqlMapClient whose delegate holds the statements.
 */
package com.ralsarex.base.dao;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

public interface IBaseEao {
	/**
	 * 简单的查询返回一个object
	 * 
	 * @param id
	 *            String
	 * @param parameterObject
	 *            Object
	 * @return Object
	 * @throws java.sql.SQLException
	 */
	public Object queryForObject(String id, Object parameterObject)
			throws SQLException;
	public List<?> queryForList(String id, Object parameterObject)  throws SQLException;	
	
	public List<?> queryForList(String id, Object parameterObject, int skip,int max)  throws SQLException;	
	
	public SqlMapClient getSqlMapClient();

}
