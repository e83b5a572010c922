/*
 * Base iBATIS DAO that binds each instance to one SqlMapClient and forwards queries, writes,
 * batches and transaction calls to it. The subsystem id comes from a constructor argument or from
 * the caller's class name, and it picks the sql-map config file. initEssDao must run before any
 * data call, because every call goes through sqlmap, which stays null until then. Clients are
 * built once per key and cached in a map the caller supplies. Each has a transaction manager on a
 * JNDI data source chosen by province and zone, and its executor is replaced by LimitSqlExecutor.
 * Paged queries go to a PageDao that calls back into this object.
 */
package com.ralsarex.base.dao;

import com.ibatis.common.jdbc.exception.NestedSQLException;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapException;
import com.ibatis.sqlmap.engine.builder.xml.SqlMapConfigParser;
import com.ibatis.sqlmap.engine.datasource.JndiDataSourceFactory;
import com.ibatis.sqlmap.engine.execution.SqlExecutor;
import com.ibatis.sqlmap.engine.impl.SqlMapClientImpl;
import com.ibatis.sqlmap.engine.transaction.TransactionManager;
import com.ibatis.sqlmap.engine.transaction.jdbc.JdbcTransactionConfig;
import com.ralsarex.base.common.ConfigLoader;
import com.ralsarex.base.ejb.DsRouting;
import com.valvalio.ecs.esf.base.utils.ReflectionUtils;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.naming.NameNotFoundException;

import org.springframework.core.io.ClassPathResource;

/**
 * EssDao dao基类，负责初始化持久及业务operation
 * 
 */
public class EssDao implements IBaseEao
{

    /**
     * 持久操作变量，提供基于sql-map的持久操作
     */
    protected SqlMapClient sqlmap;

    /**
     * 子系统标识，用于定位sql-map配置文件
     * 
     */
    protected String subsysId = "";

    /**
     * Built in the field initializer with this object, so it reads sqlmap through getSqlMapClient
     * at call time and sees the client that initEssDao sets later.
     */
    private PageDao pageDao = new PageDao(this);

    public EssDao()
    {
        /*
         * 从调用者类名中取第20～23位字符串作为subsysId
         */
        StackTraceElement stacks[] = new Throwable().getStackTrace();
        // Frame 0 is this constructor and frame 1 its direct caller, which is a subclass
        // constructor when reached through super(), so frame 2 is one step further up. With fewer
        // than three frames subsysId stays empty. Otherwise the id is the three characters at
        // indexes 20 to 22, and a class name shorter than 23 characters makes substring throw
        // StringIndexOutOfBoundsException.
        if (stacks.length >= 3)
        {
            StackTraceElement stack = stacks[2];
            String callerClass = stack.getClassName();
            // 此处较脆弱:知道package 的深度
            this.setSubsysId(callerClass.substring(20, 23));
        }
    }

    public EssDao(String subsysId)
    {
        this.setSubsysId(subsysId);
    }

    /**
     * 按key从ctxMap中取SqlMapClient，不存在时创建并放入ctxMap
     * 
     * @param ctxMap
     * @throws Exception
     */
    public void initEssDao(final Map<String, SqlMapClient> ctxMap,
            String provinceCode, String zoneCode, String key) throws Exception
    {
        // Lookup and creation run under one lock on the map, so concurrent calls with the same key
        // build only one client; the lock also covers plain maps such as ProvinceDao's HashMap. On
        // a hit nothing is parsed, and the province and zone codes go unused.
        synchronized (ctxMap)
        {
        	sqlmap = ctxMap.get(key);
        	if (sqlmap == null) {
				createSqlMap(ctxMap, key, provinceCode, zoneCode);
			}
		}
    }

    /**
     * Builds a client for key and stores it in sqlmap and ctxMap. The map entry is added as the
     * last step, so if any step throws nothing is cached and the next initEssDao with that key
     * builds again.
     */
    private void createSqlMap(final Map<String, SqlMapClient> ctxMap,
    		String key, String provinceCode, String zoneCode) throws Exception{
    	
    	Map properties = DsRouting.getDsProperties(provinceCode, zoneCode);
		JndiDataSourceFactory jndiDs = new JndiDataSourceFactory();
        try {
            jndiDs.initialize(properties);
        } catch (SqlMapException ex) {
            String failOverDs = ConfigLoader
                    .getEjbConfigValue("FAILOVER_DS");
            // Fallback is taken only when the JNDI name was not found and FAILOVER_DS holds a
            // non-blank name. It replaces the DataSource property and retries once, and a second
            // failure propagates; any other SqlMapException is rethrown as is.
            if (ex.getCause() instanceof NameNotFoundException
                    && failOverDs != null && failOverDs.trim().length() > 0) {
                properties.put("DataSource", failOverDs.trim());
                jndiDs.initialize(properties);
            } else {
                throw ex;
            }
        }
		JdbcTransactionConfig tranConfig = new JdbcTransactionConfig();
		tranConfig.setDataSource(jndiDs.getDataSource());
		SqlMapConfigParser configParser = new SqlMapConfigParser();
		// The path depends only on subsysId: an id of "abc" loads
		// essconfig/ibatis/sqlmap/abc-sql-map-config.xml from the classpath.
		InputStream is = new ClassPathResource(
				"essconfig/ibatis/sqlmap/" + this.subsysId + "-sql-map-config.xml")
				.getInputStream();
		try {
			sqlmap = configParser.parse(is);
		} finally {
			// Runs in finally so the stream is released even when parsing fails.
			is.close();
		}
		SqlMapClientImpl sqlmapImp = (SqlMapClientImpl) sqlmap;
		// Replaces the parsed config's transaction manager with one on the routed JNDI data
		// source, so this client's transactions use the province and zone data source.
		TransactionManager manager = new TransactionManager(tranConfig);
		sqlmapImp.getDelegate().setTxManager(manager);
		// Sets the delegate's private sqlExecutor field by reflection. Queries with skip or max
		// are then rewritten into limited SQL instead of having rows skipped in JDBC.
		ReflectionUtils.setFieldValue(sqlmapImp.getDelegate(), "sqlExecutor",
				SqlExecutor.class, new LimitSqlExecutor());
		ctxMap.put(key, sqlmap);
    }
    /**
     * 事务管理：开始一个事务控制，默认超时参数60秒(如果关闭事务处理，则不起作用)
     * 
     * @throws java.sql.SQLException
     */
    public void start() throws SQLException
    {
        start(60);
    }

    /**
     * 事务管理：开始一个事务控制(如果关闭事务处理，则不起作用)
     * 
     * @param timeout
     *            超时长度(未使用)
     * @throws java.sql.SQLException
     */
    public void start(int timeout) throws SQLException
    {
        // iBATIS keeps the transaction in the calling thread's session, so start, commit and end
        // must come from the same thread.
        sqlmap.startTransaction();
    }
    
    public Connection getSession () throws SQLException {
    	// Opens a new connection straight from the data source, outside any transaction begun with
    	// start; the caller owns it and must close it.
    	return sqlmap.getDataSource().getConnection();
    }

    /**
     * 事务管理：开始一个事务控制, 如无法开始则返回false(如果关闭事务处理，则不起作用)
     * 
     * @throws java.sql.SQLException
     */
    public boolean tryStart() throws SQLException
    {
        try
        {
            // Only NestedSQLException returns false; any other SQLException still propagates. Pass
            // the result to commit(boolean) and end(boolean) so that only the caller that actually
            // started the transaction commits and ends it.
            sqlmap.startTransaction();
            return true;
        } catch (NestedSQLException e)
        {
            return false;
        }
    }

    /**
     * 事务管理：事务提交(如果关闭事务处理，则不起作用)
     * 
     * @throws java.sql.SQLException
     */
    public void commit() throws SQLException
    {
        sqlmap.commitTransaction();
    }

    /**
     * 事务管理：事务提交(如果关闭事务处理，则不起作用)
     * 
     * @param started
     *            boolean
     * @throws java.sql.SQLException
     */
    public void commit(boolean started) throws SQLException
    {
        if (started)
            commit();
    }

    /**
     * 事务管理：事务结束
     * 
     * @throws SQLException
     */
    public void end() throws SQLException
    {
        // In iBATIS, ending a transaction that was not committed rolls it back, so end in a
        // finally block after commit undoes work on any failure path.
        sqlmap.endTransaction();
    }

    /**
     * 事务管理：事务结束
     * 
     * @param started
     *            boolean
     * @throws java.sql.SQLException
     */
    public void end(boolean started) throws SQLException
    {
        if (started)
            end();
    }

    /**
     * 批量执行
     */
    public void startBatch() throws SQLException
    {
        // Statements issued after this are queued until executeBatch, which sends them and returns
        // the total rows they affected.
        sqlmap.startBatch();
    }

    public int executeBatch() throws SQLException
    {
        return sqlmap.executeBatch();
    }

    /**
     * 简单的记录集查询(全量)
     * 
     * @param select_key
     *            String : <select id="export" parameterClass="xxxPO">
     * @param parameter_object
     *            Object
     * @return Object 与selectkey 中定义的resultClass 一直(即:返回一个ArrayList<xxxPO>)
     * @throws java.sql.SQLException
     */
    public Object select(String select_key, Object parameter_object)
            throws SQLException
    {
        return sqlmap.queryForList(select_key, parameter_object);
    }

    /**
     * 简单的记录集查询(分页)(隐去由此产生的异常)
     * 
     * @param select_key
     *            String : <select id="export" parameterClass="xxxPO">
     * @param parameter_object
     *            Object
     * @return Object Map中有两个key(PAGERVALUE & TOTALSIZE) 其中一个的Value与selectkey
     *         中定义的resultClass 一直(即:返回一个ArrayList<xxxPO>)
     */
    public Map selectPage(String select_key, Map parameter_object)
    {
        // Like selectPage2, goes to PageDao, which wraps SQLException in the unchecked
        // AppDataException.
        return pageDao.selectPage(select_key, parameter_object);
    }

    /**
     * 简单的记录集查询(分页)(与selectPage相同)
     * 
     * @param select_key
     *            String : <select id="export" parameterClass="xxxPO">
     * @param parameter_object
     *            Object
     * @return Object Map中有两个key(PAGERVALUE & TOTALSIZE) 其中一个的Value与selectkey
     *         中定义的resultClass 一直(即:返回一个ArrayList<xxxPO>)
     */
    public Map selectPage2(String select_key, Map parameter_object)
    {
        return pageDao.selectPage(select_key, parameter_object);
    }

    /**
     * 简单的查询返回一个object
     * 
     * @param select_key
     *            String
     * @param parameter_object
     *            Object
     * @return Object
     * @throws java.sql.SQLException
     */
    public Object selectForObject(String select_key, Object parameter_object)
            throws SQLException
    {
        return sqlmap.queryForObject(select_key, parameter_object);
    }

    /**
     * 简单的插入操作
     * 
     * @param insert_key
     *            String
     * @param parameter_object
     *            Object
     * @return Object
     * @throws java.sql.SQLException
     */
    public Object insert(String insert_key, Object parameter_object)
            throws SQLException
    {
        return sqlmap.insert(insert_key, parameter_object);
    }

    /**
     * update 操作
     * 
     * @param update_key
     *            String
     * @param parameter_object
     *            Object
     * @return int
     * @throws java.sql.SQLException
     */
    public int update(String update_key, Object parameter_object)
            throws SQLException
    {
        return sqlmap.update(update_key, parameter_object);
    }

    /**
     * delete 操作
     * 
     * @param delete_key
     *            String
     * @param parameter_object
     *            Object
     * @return int
     * @throws java.sql.SQLException
     */
    public int delete(String delete_key, Object parameter_object)
            throws SQLException
    {
        return sqlmap.delete(delete_key, parameter_object);
    }

    public void setSubsysId(String subsysId)
    {
        this.subsysId = subsysId;
    }

    public String getSubsysId()
    {
        return this.subsysId;
    }

	@Override
	public SqlMapClient getSqlMapClient() {
		return this.sqlmap;
	}

	@Override
	public List<?> queryForList(String id, Object parameterObject)
			throws SQLException {
		return this.sqlmap.queryForList(id, parameterObject);
	}

	@Override
	public List<?> queryForList(String id, Object parameterObject, int skip,
			int max) throws SQLException {
		// With a client from createSqlMap, skip and max become limited SQL via LimitSqlExecutor
		// rather than rows skipped on the result set.
		return this.sqlmap.queryForList(id, parameterObject,skip,max);
	}

	@Override
	public Object queryForObject(String id, Object parameterObject)
			throws SQLException {
		return this.sqlmap.queryForObject(id, parameterObject);
	}

	

	
}
