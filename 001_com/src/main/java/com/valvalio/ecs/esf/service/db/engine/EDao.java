/*
 * Wraps one iBATIS SqlMapClient bound to a data source route and turns each checked SQLException
 * into an unchecked EsfException. DaoEngine must call setRoute and setSqlmap before use, because
 * every other method delegates to sqlmap. Transactions follow the iBATIS order: start or tryStart,
 * the statements, commit, and then end. Paged queries go to a PageDao that holds this instance,
 * and the IBaseEao methods map onto select and selectSingle.
 */
package com.valvalio.ecs.esf.service.db.engine;

import com.valvalio.ecs.esf.base.exception.EsfException;
import com.valvalio.ecs.esf.service.db.base.IBaseEao;
import com.valvalio.ecs.esf.service.db.page.PageDao;
import com.ibatis.common.jdbc.exception.NestedSQLException;
import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/** Dao 元素 */
public class EDao implements IBaseEao {
	/**
	 * Receives this instance when constructed, and selectPage forwards to it.
	 */
	private final PageDao pageDao = new PageDao(this);

	/** 数据源路由 */
	private DsRouting.Route route;

	/** iBatis的SqlMapClient */
	private SqlMapClient sqlmap;

	public void commit() {
		try {
			this.sqlmap.commitTransaction();
		} catch (SQLException e) {
			throw new EsfException("commitTransaction fail", e);
		}
	}

	/**
	 * The flag lets a caller pass on tryStart's result, so only a caller whose tryStart succeeded
	 * commits.
	 */
	public void commit(boolean started) {
		if (started) {
			this.commit();
		}
	}

	/** 删除 */
	public int delete(String insertKey, Object map) {
		try {
			return this.sqlmap.delete(insertKey, map);
		} catch (SQLException e) {
			throw new EsfException("delete fail", e);
		}
	}

	public void end() {
		try {
			// An SQLException while ending is dropped, so end does not throw it from a cleanup
			// path.
			this.sqlmap.endTransaction();
		} catch (SQLException e) {
		}
	}

	/**
	 * The same flag as commit(boolean), so end runs only when tryStart actually opened the
	 * transaction.
	 */
	public void end(boolean started) {
		if (started) {
			this.end();
		}
	}

	/** 执行批处理 */
	public int executeBatch() {
		try {
			return this.sqlmap.executeBatch();
		} catch (SQLException e) {
			throw new EsfException("executeBatch fail", e);
		}
	}

	public DsRouting.Route getRoute() {
		return this.route;
	}

	@Override
	public SqlMapClient getSqlMapClient() {
		return this.sqlmap;
	}

	/** 增加 */
	public Object insert(String insertKey, Object map) {
		try {
			return this.sqlmap.insert(insertKey, map);
		} catch (SQLException e) {
			throw new EsfException("insert fail", e);
		}
	}

	@Override
	public List<?> queryForList(String id, Object param) throws SQLException {
		return this.select(id, param);
	}
	@Override
	public List<?> queryForList(String id, Object param, int skipResults, int maxResults) throws SQLException {
		return this.select(id, param, skipResults, maxResults);
	}

	@Override
	public Object queryForObject(String id, Object param) throws SQLException {
		return this.selectSingle(id, param);
	}

	/** List 操作查询结果 */
	public List select(String selectKey, Object map) {
		try {
			return this.sqlmap.queryForList(selectKey, map);
		} catch (SQLException e) {
			throw new EsfException("select fail", e);
		}
	}

	public List select(String selectKey, Object map, int skips, int max) {
		try {
			return this.sqlmap.queryForList(selectKey, map, skips, max);
		} catch (SQLException e) {
			throw new EsfException("select fail", e);
		}
	}

	public Integer selectInteger(String selectKey, Object map) {
		// Throws ClassCastException when the statement's result is not an Integer, while a null
		// result is returned as null.
		return (Integer) this.selectSingle(selectKey, map);
	}

	/** Map 操作查询结果 */
	public Map selectMap(String selectKey, Object map) {
		return (Map) this.selectSingle(selectKey, map);
	}

	public Map selectPage(String selectKey, Map map) {
		return pageDao.selectPage(selectKey, map);
	}

	/** Object 操作查询结果 */
	public Object selectSingle(String selectKey, Object map) {
		try {
			return this.sqlmap.queryForObject(selectKey, map);
		} catch (SQLException e) {
			throw new EsfException("selectForObject fail", e);
		}
	}

	public String selectString(String selectKey, Object map) {
		return (String) this.selectSingle(selectKey, map);
	}

	public void setRoute(DsRouting.Route route) {
		this.route = route;
	}

	public void setSqlmap(SqlMapClient sqlmap) {
		this.sqlmap = sqlmap;
	}

	public void start() {
		try {
			this.sqlmap.startTransaction();
		} catch (SQLException e) {
			throw new EsfException("startTransaction fail", e);
		}
	}

	public void startBatch() {
		try {
			this.sqlmap.startBatch();
		} catch (SQLException e) {
			throw new EsfException("startBatch fail", e);
		}
	}

	/** 尝试开启事务，抛出NestedSQLException时返回false. */
	public boolean tryStart() {
		try {
			// Returns true only when this call opened the transaction.
			this.sqlmap.startTransaction();
			return true;
		} catch (NestedSQLException e) {
			return false;
		} catch (SQLException e) {
			e.printStackTrace();
			throw new EsfException("startTransaction fail", e);
		}
	}

	/** 更新 */
	public int update(String insertKey, Object map) {
		try {
			return this.sqlmap.update(insertKey, map);
		} catch (SQLException e) {
			throw new EsfException("update fail", e);
		}
	}
}
