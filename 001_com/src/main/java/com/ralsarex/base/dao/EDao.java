/*
 * Wraps one iBatis SqlMapClient, set through setSqlmap, behind transaction and query calls that
 * turn failures into AppException. When a data call fails, it prints the trace, ends the current
 * transaction quietly and rethrows, so callers need not call end after a failed statement.
 * Failures in start, commit and end are rethrown without ending anything. The IBaseEao query
 * methods delegate to the select variants, and paging goes through a PageDao built over this same
 * object.
 */
package com.ralsarex.base.dao;

import com.ibatis.common.jdbc.exception.NestedSQLException;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.ralsarex.base.exception.AppException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class EDao implements IBaseEao {
	/**
	 * The PageDao holds this EDao, so paged queries run on the same SqlMapClient and transaction.
	 */
	private PageDao pageDao = new PageDao(this);

	public void commit() {
		try {
			sqlmap.commitTransaction();
		} catch (SQLException e) {
			e.printStackTrace();
			throw new AppException("commitTransaction fail", e);
		}

	}

	/**
	 * Paired with tryStart: only commits when this caller actually started the transaction.
	 */
	public void commit(boolean started) {

		if (started) {
			commit();
		}
	}

	public int delete(String deleteKey, Object map) {
		try {
			return sqlmap.delete(deleteKey, map);
		} catch (Exception e) {
			e.printStackTrace();
			// The transaction is ended before rethrowing, so the statement's work is not committed
			// afterwards through this client.
			endQuietly();
			throw new AppException("delete fail", e);
		}
	}

	public void end() {
		try {
			sqlmap.endTransaction();
		} catch (SQLException e) {
			e.printStackTrace();
			throw new AppException("endTransaction fail", e);
		}
	}

	public void end(boolean started) {
		if (started) {
			end();
		}
	}

	/**
	 * Swallows every failure so that it never hides the original error in the catch blocks that
	 * call it.
	 */
	public void endQuietly() {
		try {
			sqlmap.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public int executeBatch() {
		try {
			return sqlmap.executeBatch();
		} catch (Exception e) {
			e.printStackTrace();
			endQuietly();
			throw new AppException("executeBatch fail", e);
		}
	}

	/**
	 * Takes a new connection straight from the data source, outside the iBatis transaction; the
	 * caller owns it and must close it.
	 */
	public Connection getSession() {
		try {
			return sqlmap.getDataSource().getConnection();
		} catch (SQLException e) {
			throw new AppException("getConnection fail", e);
		}
	}

	public SqlMapClient getSqlmap() {
		return sqlmap;
	}
	
	@Override
	public SqlMapClient getSqlMapClient() {
		return sqlmap;
	}

	public Object insert(String insertKey, Object map) {
		try {
			return sqlmap.insert(insertKey, map);
		} catch (Exception e) {
			e.printStackTrace();
			endQuietly();
			throw new AppException("insert fail", e);
		}
	}
	
	@Override
	public List<?> queryForList(String id, Object param) throws SQLException {
		return select(id, param);
	}
	
	@Override
	public List<?> queryForList(String id, Object param, int offset, int maxSize) throws SQLException {
		return select(id, param, offset, maxSize);
	}
	
	@Override
	public Object queryForObject(String id, Object param) throws SQLException {
		return selectSingle(id, param);
	}

	public List select(String selectKey, Object map) {
		try {
			return sqlmap.queryForList(selectKey, map);
		} catch (Exception e) {
			e.printStackTrace();
			endQuietly();
			throw new AppException("select fail", e);
		}
	}

	public List select(String selectKey, Object map, int skips, int max) {
		try {
			return sqlmap.queryForList(selectKey, map, skips, max);
		} catch (Exception e) {
			e.printStackTrace();
			endQuietly();
			throw new AppException("select fail", e);
		}
	}

	/**
	 * The statement's result is cast directly, so a different result type raises
	 * ClassCastException, while a null result passes through.
	 */
	public Integer selectInteger(String selectKey, Object map) {
		return (Integer) selectSingle(selectKey, map);
	}

	public Map selectMap(String selectKey, Object map) {
		return (Map) selectSingle(selectKey, map);
	}

	public Map selectPage(String selectKey, Map map) {
		return pageDao.selectPage(selectKey, map);
	}
	
	public Map selectPage2(String selectKey, Map map) {
		return pageDao.selectPage(selectKey, map);
	}

	public Object selectSingle(String selectKey, Object map) {
		try {
			return sqlmap.queryForObject(selectKey, map);
		} catch (Exception e) {
			e.printStackTrace();
			endQuietly();
			throw new AppException("selectForObject fail", e);
		}
	}

	public String selectString(String selectKey, Object map) {
		return (String) selectSingle(selectKey, map);
	}

	public void setSqlmap(SqlMapClient sqlmap) {
		this.sqlmap = sqlmap;
	}

	private SqlMapClient sqlmap;

	public void start() {
		start(60);

	}

	public void start(int timeoutSeconds) {
		try {
			sqlmap.startTransaction();
		} catch (SQLException e) {
			e.printStackTrace();
			throw new AppException("startTransaction fail", e);
		}

	}

	public void startBatch() {
		try {
			sqlmap.startBatch();
		} catch (SQLException e) {
			e.printStackTrace();
			throw new AppException("startBatch fail", e);
		}
	}

	/**
	 * Returns false instead of throwing when startTransaction raises NestedSQLException; other
	 * SQLExceptions become AppException. Pass the result to commit(boolean) and end(boolean) so
	 * only a transaction started here is committed and ended.
	 */
	public boolean tryStart() {
		try {
			sqlmap.startTransaction();
			return true;
		} catch (NestedSQLException e) {
			return false;
		} catch (SQLException e) {
			e.printStackTrace();
			throw new AppException("startTransaction fail", e);
		}

	}

	public int update(String updateKey, Object map) {
		try {
			return sqlmap.update(updateKey, map);
		} catch (Exception e) {
			e.printStackTrace();
			endQuietly();
			throw new AppException("update fail", e);
		}
	}

}
