/*
 * Runs iBATIS select statements page by page and supplies total row counts. A count comes from a
 * statement derived from the select, registered on the shared executor delegate the first time it
 * is needed, or from a "_pager_totalsize" statement when one is registered. selectPage returns a
 * map with PAGERVALUE, plus TOTALSIZE when a Pager is given, its total is still zero and a count
 * is taken. Checked SQLExceptions are wrapped in EsfException.
 */
package com.valvalio.ecs.esf.service.db.page;

import com.valvalio.ecs.esf.base.exception.EsfException;
import com.valvalio.ecs.esf.service.db.base.IBaseEao;
import com.ralsarex.base.component.Pager;
import com.ibatis.sqlmap.client.SqlMapException;
import com.ibatis.sqlmap.engine.impl.SqlMapClientImpl;
import com.ibatis.sqlmap.engine.impl.SqlMapExecutorDelegate;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生成分页相关数据类<br>
 * <p>1.根据select语句创建特定统计语句，用于获得数据量<br>
 * <p>2.分页查询<br>
 */
public class PageDao{
	
	private final IBaseEao baseDao;

	/**
	 * @param baseDao
	 */
	public PageDao(IBaseEao baseDao) {
		this.baseDao = baseDao;
	}


	/**
	 * 获得根据selectQuery所创建的计算select数据量的查询sql操作的数据量<br>
	 * @param selectQuery
	 * @param parameterObject
	 * @return 行数
	 */
	public long getCount(String selectQuery, Object parameterObject) {
		// This must run before the query so the derived count statement exists under the id used
		// below.
		prepareCountQuery(selectQuery);
		try {
			// Unboxing the Long result throws if the query returns null or a value that is not a
			// Long.
			return (Long) baseDao.queryForObject(CountStatementUtil
					.getCountStmtId(selectQuery), parameterObject);
		} catch (SQLException e) {
			throw new EsfException(e);
		}
	}

	/**
	 * 
	 * 获得根据selectQuery所创建的计算select数据量的查询sql操作的数据量<br>
	 * @param selectQuery
	 * @return 行数
	 */
	public long getCount(String selectQuery) {
		prepareCountQuery(selectQuery);
		try {
			return (Long) baseDao.queryForObject(CountStatementUtil
					.getCountStmtId(selectQuery), null);
		} catch (SQLException e) {
			throw new EsfException(e);
		}
	}

	/**
	 * 分页查询操作数据<br>
	 * <p>传入Map对象中含有PAGERKEY元素时进行分页查询，否则查询全部数据
	 * @param selectKey 查询Key
	 * @param map	查询参数数据
	 * @return 返回Map对象含有PAGERVALUE元素，分页且需要统计总量时还含有TOTALSIZE元素
	 */
	@SuppressWarnings("unchecked")
	public Map selectPage(String selectKey, Map map){
		try {
			return selectPageImpl(selectKey, map);
		} catch (SQLException e) {
			throw new EsfException(e);
		}
	}

	/**
	 * 判断mapped-statement是否存在
	 * @param id
	 * @return true 存在
	 */
	protected boolean existsMappedStatement(String id) {
		// The cast to SqlMapClientImpl gives access to the delegate that holds the registered
		// statements.
		SqlMapExecutorDelegate delegate = ((SqlMapClientImpl) baseDao.getSqlMapClient()).getDelegate();
		try {
			// Existence is tested by lookup: the delegate throws SqlMapException for an unknown
			// id, and that becomes false.
			delegate.getMappedStatement(id);
		} catch (SqlMapException e) {
			return false;
		}
		return true;
	}
	
	/**
	 * 根据select查询key生成特定查询key，查询该key操作可获得select数据量
	 * @param selectQuery select查询key
	 */
	protected void prepareCountQuery(String selectQuery) {
		String countQuery = CountStatementUtil.getCountStmtId(selectQuery);
		SqlMapExecutorDelegate delegate = ((SqlMapClientImpl) baseDao.getSqlMapClient()).getDelegate();
		// Locking the shared delegate makes the check and the add one step, so two threads cannot
		// both register the same count statement.
		synchronized (delegate) {
			if (!existsMappedStatement(countQuery)) {
				// getMappedStatement throws SqlMapException if selectQuery itself is not
				// registered.
				delegate.addMappedStatement(CountStatementUtil.createCountStatement(delegate.getMappedStatement(
						selectQuery)));
			}
		}
	}

	/**
	 * 分页查询数据逻辑<br>
 	 * <p><strong>注意：</strong>
	 * <p>传入Map对象中含有PAGERKEY元素时进行分页查询，否则查询全部数据<br>
	 * @param selectKey 查询Key
	 * @param map 查询参数数据
	 * @return 返回Map对象含有PAGERVALUE元素，分页且需要统计总量时还含有TOTALSIZE元素
	 * @throws SQLException
	 */
	@SuppressWarnings("unchecked")
	private Map selectPageImpl(String selectKey, Map map) throws SQLException {
		Map retMap = new HashMap(2);
		Pager pager = (Pager) map.get("PAGERKEY");
		if(pager == null){
			// The two SQL fragments are written into the caller's own map, which stays changed
			// after the call. This branch returns no TOTALSIZE.
			map.put("pager_head", "SELECT A.*, ROWNUM RN FROM (");
			map.put("pager_foot", ") A");
			retMap.put("PAGERVALUE", baseDao.queryForList(selectKey, map));
			return retMap;
		}
		// The offset and page size are passed to iBATIS as skip and max, which LimitSqlExecutor
		// turns into SQL paging when it is installed.
		List<?> objRet = baseDao.queryForList(selectKey, map,pager.getStartIndex(),pager.getPageSize());
		retMap.put("PAGERVALUE", objRet);
		// A nonzero total on the Pager means the count is already known, so no count runs and
		// TOTALSIZE is left out.
		if(pager.getTotalSize() == 0){
			// On the first page a short result is the whole set. For example, start 0, page size
			// 10 and 7 rows give TOTALSIZE 7 with no count query.
			if(objRet != null && pager.getStartIndex() == 0 && objRet.size() < pager.getPageSize()){
				retMap.put("TOTALSIZE", objRet.size());
			}else{
				// A statement named selectKey plus "_pager_totalsize" takes the place of the
				// derived count, and its result is stored as it is returned.
				if (existsMappedStatement(selectKey+"_pager_totalsize")) {
					Object totalObj = baseDao.queryForObject(selectKey+"_pager_totalsize", map);
					retMap.put("TOTALSIZE", totalObj);
				}else{
					// The derived count is stored as an int, the same type the short-page case
					// above stores.
					Long totalObj = getCount(selectKey,map);
					retMap.put("TOTALSIZE", totalObj.intValue());
				}
			}
		}
		
		return retMap;
	}
}
