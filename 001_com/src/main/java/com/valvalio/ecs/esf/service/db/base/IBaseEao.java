/*
 * Declares the query and SqlMapClient operations that EDao implements, with the queries delegating
 * to its select and selectSingle methods.
 */
package com.valvalio.ecs.esf.service.db.base;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

public interface IBaseEao {
	Object queryForObject(String id, Object param) throws SQLException;

	List<?> queryForList(String id, Object param) throws SQLException;

	List<?> queryForList(String id, Object param, int skipResults, int maxResults)
			throws SQLException;

	SqlMapClient getSqlMapClient();
}
