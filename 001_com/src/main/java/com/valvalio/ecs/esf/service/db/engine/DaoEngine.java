/*
 * Builds and caches EDao instances, one per pair of sqlmap source and data source name. getDao and
 * getDao2 consult the shared daoCache under its lock. On a miss they parse an iBATIS sqlmap config
 * and look up the DsRouting route for the name. They then set a transaction manager over that data
 * source, swap in a LimitSqlExecutor, and hand the client to an EDao proxy. getDao generates the
 * config text around a single sqlmap resource, while getDao2 reads a complete config file from the
 * classpath.
 */
package com.valvalio.ecs.esf.service.db.engine;

import com.valvalio.ecs.esf.base.exception.EsfException;
import com.valvalio.ecs.esf.base.utils.ClazzUtils;
import com.valvalio.ecs.esf.base.utils.ReflectionUtils;
import com.valvalio.ecs.esf.service.db.page.LimitSqlExecutor;
import com.valvalio.ecs.esf.service.db.util.DsUtils;
import com.valvalio.ecs.esf.service.microflow.interceptor.EDaoMethodInterceptor;
import com.ibatis.sqlmap.engine.builder.xml.SqlMapConfigParser;
import com.ibatis.sqlmap.engine.execution.SqlExecutor;
import com.ibatis.sqlmap.engine.impl.SqlMapClientImpl;
import com.ibatis.sqlmap.engine.transaction.TransactionConfig;
import com.ibatis.sqlmap.engine.transaction.TransactionManager;
import com.ibatis.sqlmap.engine.transaction.external.ExternalTransactionConfig;
import com.ibatis.sqlmap.engine.transaction.jdbc.JdbcTransactionConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

/** DAO元素创建引擎 */
@SuppressWarnings("unchecked")
public final class DaoEngine {
	/**
	 * Created eagerly, so every caller of getInstance shares the one cache below.
	 */
	private static DaoEngine daoEngine = new DaoEngine();
	/**
	 * The key is the path concatenated with dsName, so "a.xml" and "ds1" give "a.xmlds1". HashMap
	 * is not thread-safe, so every access synchronizes on the map itself.
	 */
	private final Map<String, EDao> daoCache = new HashMap<String, EDao>();

	public static DaoEngine getInstance() {
		return daoEngine;
	}

	/** 1.判断Dao是否已经存在本地缓存中,如存在则使用缓存中的,
	 *  2.否则创建DAO插入本地缓存之后返回 */
	public EDao getDao2(String sqlmapConfigFile, String dsName) {
		// The stream is opened only on a cache miss, so a missing classpath file fails only then,
		// with its IOException rethrown as EsfException.
		Resource sqlmapRes = new ClassPathResource(sqlmapConfigFile);
		EDao dao = null;
		synchronized (daoCache) {
			dao = daoCache.get(sqlmapConfigFile + dsName);
			if (dao == null) {
				try {
					dao = createDao(sqlmapRes.getInputStream(), dsName);
				} catch (IOException e) {
					throw new EsfException(e);
				}
				daoCache.put(sqlmapConfigFile + dsName, dao);
			}
		}
		return dao;
	}

	/** 1.判断缓存中是否已经存在此dao如存在返回该dao,
	 *  2.否则创建dao插入daoCache缓存并返回*/
	public EDao getDao(String sqlmapSrc, String dsName) {
		EDao dao = null;
		// Lookup and insert share one synchronized block, so two threads cannot both build a DAO
		// for the same key.
		synchronized (daoCache) {
			dao = daoCache.get(sqlmapSrc + dsName);
			if (dao == null) {
				dao = createDao(sqlmapSrc, dsName);
				daoCache.put(sqlmapSrc + dsName, dao);
			}
		}
		return dao;
	}
	/** 根据sqlmap资源路径生成sqlMapConfig的xml内容,
	 * 交给下面的方法createDao(InputStream is, String zoneCode)使用 **/
	private EDao createDao(String sqlmapSrc, String dsName) {
		// Statement namespaces are enabled, so statements are addressed as namespace.id, as in
		// ErrorCodeMapping.SelectErrorCodeMapping. The %s placeholder receives the sqlmap resource
		// path.
		String sqlmapConfigFmt = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
				+ "<!DOCTYPE sqlMapConfig PUBLIC \"-//ibatis.apache.org//DTD SQL Map Config 2.0//EN\" "
				+ "\"http://ibatis.apache.org/dtd/sql-map-config-2.dtd\">"
				+ "<sqlMapConfig>  <settings statementCachingEnabled=\"true\" useStatementNamespaces=\"true\" cacheModelsEnabled=\"true\" />"
				+ "<sqlMap resource=\"%s\"/>" + "</sqlMapConfig>";
		String sqlmapConfig = String.format(sqlmapConfigFmt, sqlmapSrc);
		InputStream is = new ByteArrayInputStream(sqlmapConfig.getBytes());
		return createDao(is, dsName);
	}

	/** 创建一个EDao的实例 */
	private EDao createDao(InputStream is, String zoneCode) {
		SqlMapConfigParser configParser = new SqlMapConfigParser();
		SqlMapClientImpl sqlmapImp = (SqlMapClientImpl) configParser.parse(is);
		// Throws EsfException when no route pattern matches zoneCode, so nothing is cached for
		// that key.
		DsRouting.Route route = DsRouting.getRoute(zoneCode);
		Class<? extends TransactionConfig> tranConfigClass = null;
		// XA routes get the external transaction config, which leaves commit to the surrounding
		// transaction, and all other routes get plain JDBC transactions.
		if (route.isXa()) {
			tranConfigClass = ExternalTransactionConfig.class;
		} else {
			tranConfigClass = JdbcTransactionConfig.class;
		}
		TransactionConfig tranConfig = ClazzUtils.newInstance(tranConfigClass);
		// The data source comes from DsUtils for the same name that was passed to getRoute.
		tranConfig.setDataSource(DsUtils.getDs(zoneCode));
		sqlmapImp.getDelegate().setTxManager(new TransactionManager(tranConfig));
		// Replaces the delegate's sqlExecutor field by reflection, so every statement this client
		// runs goes through LimitSqlExecutor.
		ReflectionUtils.setFieldValue(sqlmapImp.getDelegate(), "sqlExecutor", SqlExecutor.class, new LimitSqlExecutor());
		// The EDao is obtained from the interceptor's proxy factory rather than constructed
		// directly, and then receives its route and client.
		EDao dao = EDaoMethodInterceptor.newProxyInstance(EDao.class);
		dao.setRoute(route);
		dao.setSqlmap(sqlmapImp);
		return dao;
	}
}
