/*
 * Runs paged list queries through an IBaseEao and works out the total row count. selectPage reads
 * a Pager stored under PAGERKEY in the parameter map and fetches one page. When the pager's total
 * is zero, it takes the total from a short first page, from a statement named
 * <id>_pager_totalsize, or from a count statement generated from the select. Generated count
 * statements are registered on the client's shared delegate, so later calls for the same select
 * reuse them.
 */
package com.ralsarex.base.dao;

import com.ibatis.sqlmap.client.SqlMapException;
import com.ibatis.sqlmap.engine.impl.SqlMapClientImpl;
import com.ibatis.sqlmap.engine.impl.SqlMapExecutorDelegate;
import com.ralsarex.base.component.Pager;
import com.ralsarex.base.exception.AppDataException;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageDao {
	
	/**
	 * Null after the no-argument constructor; setBaseDao must be called before any query, or each
	 * method fails with NullPointerException.
	 */
	@SuppressWarnings("unchecked")
	private IBaseEao baseDao;
	
	@SuppressWarnings("unchecked")
	public PageDao(){
		
	}
	
	@SuppressWarnings("unchecked")
	public PageDao(IBaseEao baseDao){
		this.baseDao = baseDao;
	}
	
	public long getCount (final String selectQuery, final Object parameterObject) {
		prepareCountQuery(selectQuery);
		try {
			// The count statement's result is cast to Long and unboxed, so it must return a
			// non-null Long.
			return (Long) baseDao.queryForObject(CountStatementUtil.getCountStmtId(selectQuery),
					parameterObject);
		} catch (SQLException e) {
			throw new AppDataException(e);
		}
	}
	
	public long getCount (final String selectQuery) {
		prepareCountQuery(selectQuery);
		try {
			return (Long) baseDao.queryForObject(CountStatementUtil.getCountStmtId(selectQuery),
					null);
		} catch (SQLException e) {
			throw new AppDataException(e);
		}
	}
	
	protected boolean existsMappedStatement(final String id) {
        final SqlMapExecutorDelegate delegate =
                ((SqlMapClientImpl) baseDao.getSqlMapClient()).getDelegate();
        try {
            // iBATIS throws SqlMapException for an unknown id, and that exception is the not-found
            // signal here.
            delegate.getMappedStatement(id);
            return true;
        } catch (SqlMapException e) {
            return false;
        }
    }
	
	protected void prepareCountQuery(final String selectQuery) {
        final String countQuery = CountStatementUtil.getCountStmtId(selectQuery);
        final SqlMapExecutorDelegate delegate =
                ((SqlMapClientImpl) baseDao.getSqlMapClient()).getDelegate();

		// Check and add run under the delegate's lock, so two threads meeting the same select for
		// the first time do not both register its count statement. getMappedStatement throws
		// SqlMapException if selectQuery itself is unknown.
		synchronized (delegate) {
			if (!existsMappedStatement(countQuery)) {
				delegate.addMappedStatement(
						CountStatementUtil.createCountStatement(delegate
								.getMappedStatement(selectQuery)));
			}
		}
	}
	
	/**
	 * 简单的记录集查询(分页)(隐去由此产生的异常)
	 * @param select_key
	 *            String : <select id="export" parameterClass="xxxPO">
	 * @param parameter_object
	 *            Object
	 * @return Object Map中有两个key(PAGERVALUE & TOTALSIZE) 其中一个的Value与selectkey
	 *         中定义的resultClass 一直(即:返回一个ArrayList<xxxPO>)
	 */
    public Map selectPage(String select_key,  Map parameter_object)
    {
		try {
			return selectPageImpl(select_key, parameter_object);
		} catch (SQLException e) {
			throw new AppDataException(e);
		}
    }

	/**
	 * 简单的记录集查询(分页)
	 * 
	 * @param select_key
	 *            String : <select id="export" parameterClass="xxxPO">
	 * @param parameter_object
	 *            Object
	 * @return Map 带有两个key(PAGERVALUE & TOTALSIZE) 其中一个的Value与selectkey 中定义的resultClass
	 *         一直(即:返回一个ArrayList<xxxPO>)
	 * @throws java.sql.SQLException
	 */
	@SuppressWarnings("unchecked")
	private Map selectPageImpl(String select_key, Map parameter_object) throws SQLException {
		Map retMap = new HashMap(2);
		// parameter_object must be non-null; a missing Pager means an unpaged query.
		Pager pager = (Pager) parameter_object.get("PAGERKEY");
		if (pager == null) 
		{
			// 增加外层显示行号
			String pagerHead = "SELECT A.*, ROWNUM RN FROM (";
			String pagerFoot = ") A";
			// Writes the head and foot into the caller's own map so the mapped SQL can wrap itself
			// with a row-number column; all rows come back and no TOTALSIZE is set.
			parameter_object.put("pager_head", pagerHead);
			parameter_object.put("pager_foot", pagerFoot);
			retMap.put("PAGERVALUE", baseDao.queryForList(select_key, parameter_object));
			return retMap;
		}
		
		List objRet = baseDao.queryForList(select_key,  parameter_object, pager
				.getStartIndex(), pager.getPageSize());
		// The page holds at most getPageSize rows from getStartIndex. A nonzero pager total is
		// kept as known, and then no TOTALSIZE key is added.
		retMap.put("PAGERVALUE", objRet);
		// 未给定总记录数时，计算总记录数
		if (pager.getTotalSize() == 0) 
		{
			// 首页结果不足一页时，结果数即为总记录数
			if (objRet != null && pager.getStartIndex() == 0 && objRet.size() < pager.getPageSize())
			{
				// Example: page size 20, start 0, 7 rows gives TOTALSIZE 7 with no count query; 20
				// rows, or any later page, needs a real count.
				retMap.put("TOTALSIZE", objRet.size());
				return retMap;
			}
			
			// A hand-written total statement is used before the generated count, and its result is
			// stored as returned, whatever its type.
			if (existsMappedStatement(select_key + "_pager_totalsize")) 
			{
				Object totalObj =
						baseDao.queryForObject(	select_key + "_pager_totalsize", parameter_object);
				retMap.put("TOTALSIZE", totalObj);
				return retMap;
			}

			Long totalObj =	getCount(select_key, parameter_object);
			// intValue narrows the Long to int, so counts above Integer.MAX_VALUE are not kept.
			retMap.put("TOTALSIZE", totalObj.intValue());
		}
		
		return retMap;
	}

    public void setBaseDao(IBaseEao baseDao){
    	this.baseDao = baseDao;
    }
    
    public IBaseEao getBaseDao(){
    	return this.baseDao;
    }
    
}
