/*
 * Builds and caches iBatis-backed EDao objects, one per SQL map resource and data-source key, and
 * holds the shared JTA UserTransaction. The public getters turn a file name, a DaoType or a zone
 * code into a cache key. On a miss, createDao either wraps a map path in a generated sqlMapConfig
 * document or reads a full config from the classpath, then parses it and installs a transaction
 * manager over the data source for that key plus a LimitSqlExecutor. The result is wrapped in an
 * intercepted EDao proxy. Data sources come from JNDI through DsRouting and are cached separately
 * by zone code, so setProviderUrl and setXASupport only affect objects built after they are
 * called.
 */
package com.ralsarex.base.dao;

import com.ibatis.sqlmap.client.SqlMapException;
import com.ibatis.sqlmap.engine.builder.xml.SqlMapConfigParser;
import com.ibatis.sqlmap.engine.datasource.JndiDataSourceFactory;
import com.ibatis.sqlmap.engine.execution.SqlExecutor;
import com.ibatis.sqlmap.engine.impl.SqlMapClientImpl;
import com.ibatis.sqlmap.engine.transaction.TransactionConfig;
import com.ibatis.sqlmap.engine.transaction.TransactionManager;
import com.ibatis.sqlmap.engine.transaction.external.ExternalTransactionConfig;
import com.ibatis.sqlmap.engine.transaction.jdbc.JdbcTransactionConfig;
import com.ralsarex.base.common.ConfigLoader;
import com.ralsarex.base.ejb.DsRouting;
import com.ralsarex.base.exception.AppException;
import com.ralsarex.base.frame.interceptor.EDaoMethodInterceptor;
import com.ralsarex.base.util.LocalUtils;
import com.valvalio.ecs.esf.base.utils.ReflectionUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.sql.DataSource;
import javax.transaction.UserTransaction;

import org.apache.commons.lang.StringUtils;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.transaction.jta.WebLogicJtaTransactionManager;

/**
 * 
 * @构造系统内部引擎.此类功能之一，维护一个开启事务的UserTransaction
 * 
 */
public final class DaoEngine {
	private DaoEngine() {

	}

	/**
	 * Eagerly created single instance; every cache below lives on it, so all callers share the
	 * same DAOs and data sources.
	 */
	private static DaoEngine daoEngine = new DaoEngine();

	/**
	 * When non-null, both the transaction manager and data-source lookups use a WebLogic initial
	 * context pointed at this URL; when null, no JNDI environment is added and the default context
	 * is used.
	 */
	private String providerUrl;

	public static DaoEngine getInstance() {
		return daoEngine;
	}

	private WebLogicJtaTransactionManager transMgr;

	/**
	 * Builds the transaction manager once, under the instance lock, and reuses it; a providerUrl
	 * set after the first call does not reach the already built manager.
	 */
	public synchronized UserTransaction getUserTransaction() {
		if (transMgr == null) {
			transMgr = new WebLogicJtaTransactionManager();
			transMgr.setTransactionManagerName("javax.transaction.TransactionManager");
			if (providerUrl != null) {
				Properties jndiEnvironment = new Properties();
				jndiEnvironment.put(Context.INITIAL_CONTEXT_FACTORY,
						"weblogic.jndi.WLInitialContextFactory");
				jndiEnvironment.put(Context.PROVIDER_URL, providerUrl);
				transMgr.setJndiEnvironment(jndiEnvironment);
			}
			// Spring performs the JNDI lookups here, so the name and environment must be set
			// before this call.
			transMgr.afterPropertiesSet();
		}
		return transMgr.getUserTransaction();
	}

	/**
	 * Keyed by resource path concatenated with the data-source key; for example, the default path
	 * plus "HzPayMainDAO" plus "" gives "com/ralsarex/ess/ejb/biz/sql/HzPayMainDAO". Guarded by
	 * synchronizing on the map itself.
	 */
	private final Map<String, EDao> daoCache = new HashMap<String, EDao>();

	private static final String defaultClassPath = "com/ralsarex/ess/ejb/biz/sql/";

	/**
	 * 
	 * @param sqlmapSrc
	 *            sql语句的xml文件名，位于com/linkage/ess/ejb/biz/sql/目录下
	 * @return
	 */
	public EDao getCenterDao(String sqlmapSrc) {
		return getDao(sqlmapSrc, DaoType.Center);
	}

	public EDao getRptCenterDao(String sqlmapSrc) {
		return getDao(sqlmapSrc, DaoType.RptCenter);
	}

	/**
	 * 
	 * @param path
	 *            sql语句的xml文件路径
	 * @param sqlmapSrc
	 *            sql语句的xml文件名
	 * @return
	 */
	public EDao getCenterDao(String path, String sqlmapSrc) {
		return getDao(path, sqlmapSrc, DaoType.Center);
	}

	public EDao getRptCenterDao(String path, String sqlmapSrc) {
		return getDao(path, sqlmapSrc, DaoType.RptCenter);
	}

	/**
	 * 
	 * @param sqlmapSrc
	 *            sql语句的xml文件名，位于com/linkage/ess/ejb/biz/sql/目录下
	 * @return
	 */
	public EDao getProvinceDao(String sqlmapSrc) {
		return getDao(sqlmapSrc, DaoType.Province);
	}

	/**
	 * 
	 * @param path
	 *            sql语句的xml文件路径
	 * @param sqlmapSrc
	 *            sql语句的xml文件名
	 * @return
	 */
	public EDao getProvinceDao(String path, String sqlmapSrc) {
		return getDao(path, sqlmapSrc, DaoType.Province);
	}

	/**
	 * 
	 * @param path
	 *            sql语句的xml文件路径
	 * @param sqlmapSrc
	 *            sql语句的xml文件名
	 * @return
	 */
	public EDao getProvinceDao(String path, String sqlmapSrc, String zoneCode) {
		return getDao(path, sqlmapSrc, zoneCode);
	}

	/**
	 * 
	 * @param sqlmapFile
	 *            从类路径下取,com/ralsarex/ess/ejb/biz/sql/com/ralsarex/lejar/src.xml
	 * @return
	 */
	public EDao getCustomCDao(String sqlmapFile) {
		// An empty key selects the center database, the same key getDao uses for DaoType.Center.
		return getCustomDao(sqlmapFile, "");
	}

	public EDao getCustomPDao(String sqlmapFile) {
		// Province DAOs are keyed and routed by the zone code of the current context.
		return getCustomDao(sqlmapFile, LocalUtils.getEjfContext().getZoneCode());
	}

	/**
	 * @param sqlmapFile
	 * @param zoneCode
	 * @return
	 */
	public EDao getCustomPDao(String sqlmapFile, String zoneCode) {
		return getCustomDao(sqlmapFile, zoneCode);
	}

	/**
	 * Maps to data-source keys in getDao and getCustomDao: Center to "", RptCenter to "RptCenter",
	 * Province to the context zone code.
	 */
	public static enum DaoType {
		Center, Province, RptCenter;
	}

	/**
	 * 
	 * @param sqlmapSrc
	 *            目录com/linkage/ess/ejb/biz/sql/下的Map文件名,
	 *            如com/linkage/ess/ejb
	 *            /biz/sql/HzPayMainDAO.xml只填 HzPayMainDAO
	 * @param daoType
	 * @return
	 */
	public EDao getDao(String sqlmapSrc, DaoType daoType) {
		return getDao(defaultClassPath, sqlmapSrc, daoType);
	}

	/**
	 * 
	 * @param path
	 *            sql语句的xml文件路径
	 * @param sqlmapSrc
	 *            sql语句的xml文件名
	 * @param daoType
	 * @return
	 */
	public EDao getDao(String path, String sqlmapSrc, DaoType daoType) {
		if (daoType == DaoType.Center) {// 集中库
			return getDao(path, sqlmapSrc, "");
		} else if (daoType == DaoType.RptCenter) {
			return getDao(path, sqlmapSrc, "RptCenter");
		} else {
			// 省市库
			return getDao(path, sqlmapSrc, LocalUtils.getEjfContext().getZoneCode());
		}
	}

	/**
	 * 
	 * @param sqlmapFile
	 *            Dao所对应的map文件，路径從 classpath[0,n]
	 * @param daoType
	 * @return
	 */
	public EDao getCustomDao(String sqlmapFile, DaoType daoType) {
		if (daoType == DaoType.Center) {
			return getCustomDao(sqlmapFile, "");
		} else if (daoType == DaoType.RptCenter) {
			return getCustomDao(sqlmapFile, "RptCenter");
		} else {
			return getCustomDao(sqlmapFile, LocalUtils.getEjfContext().getZoneCode());
		}
	}

	/**
	 * 
	 * @param sqlmapFile
	 *            Dao所对应的map文件，路径從 classpath[0,n]
	 * @return
	 */
	public EDao getCustomDao(String sqlmapFile, String zoneCode) {
		// Unlike getDao, the resource here is a complete sqlMapConfig file read from the classpath
		// rather than a single sql map. It is cached under file name plus zone code in the same
		// map as getDao entries. The resource object is built before the lock but only opened on a
		// cache miss.
		Resource sqlmapRes = new ClassPathResource(sqlmapFile);

		EDao dao = null;
		synchronized (daoCache) {
			dao = daoCache.get(sqlmapFile + zoneCode);
			if (dao == null) {

				// The stream is closed once parsing finishes. An IOException, including a missing
				// file, becomes an AppException and nothing is cached, so the next call tries
				// again.
				try (InputStream is = sqlmapRes.getInputStream()) {
					dao = createDao(is, zoneCode);
				} catch (IOException e) {
					throw new AppException("读取sqlmap文件失败:" + sqlmapFile, e);
				}
				daoCache.put(sqlmapFile + zoneCode, dao);
			}

			return dao;
		}

	}

	/**
	 * Plain concatenation, so path must end with "/" for the file name to land inside that
	 * directory.
	 */
	public EDao getDao(String path, String sqlmapSrc, String zoneCode) {
		return getDao(path + sqlmapSrc, zoneCode);
	}

	/**
	 * The lock is held across createDao, so concurrent first calls for one key build a single DAO,
	 * but all other lookups wait meanwhile. If createDao throws, nothing is put and the next call
	 * retries.
	 */
	public EDao getDao(String path, String dsKey) {
		EDao dao = null;
		synchronized (daoCache) {// zoneCode可能为null,那么createDao肯定解释为集中库
			dao = daoCache.get(path + dsKey);
			if (dao == null) {
				dao = createDao(path, dsKey);
				daoCache.put(path + dsKey, dao);// zoneCode为null,反正拼接了，也不会为null.
			}
		}

		return dao;
	}

	/**
	 * 
	 * @param path
	 *            ibatis的xml文件路径
	 * @param zoneCode
	 * @return
	 */
	private EDao createDao(String path, String zoneCode) {

		// Statement namespaces are on, so callers must name statements as namespace.id.
		// Enhancement and lazy loading are off, and the single sqlMap entry is the given resource.
		final String sqlmapConfigFmt = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><!DOCTYPE sqlMapConfig PUBLIC \"-//ibatis.apache.org//DTD SQL Map Config 2.0//EN\" \"http://ibatis.apache.org/dtd/sql-map-config-2.dtd\"><sqlMapConfig>  <settings enhancementEnabled=\"false\" lazyLoadingEnabled=\"false\" useStatementNamespaces=\"true\"/>  <sqlMap resource=\"%s\"/></sqlMapConfig>";
		// For example, "a/b/HzPayMainDAO" becomes "a/b/HzPayMainDAO.xml", while "a/b/X.xml" is
		// kept as is.
		String pathWithXml = path.endsWith(".xml") ? path : path + ".xml";
		String sqlmapConfig = String.format(sqlmapConfigFmt, pathWithXml);

		InputStream is = new ByteArrayInputStream(sqlmapConfig.getBytes());
		return createDao(is, zoneCode);
	}

	private EDao createDao(InputStream is, String zoneCode) {
		SqlMapConfigParser configParser = new SqlMapConfigParser();

		// Parsing also loads the referenced sql map resource, so a bad map path fails here.
		SqlMapClientImpl sqlmapImp = (SqlMapClientImpl) configParser.parse(is);
		try {
			// A fresh config of the class chosen by setXASupport: JDBC-managed transactions by
			// default, externally managed ones when XA support is on.
			TransactionConfig tranConfig = tranConfigClass.newInstance();
			tranConfig.setDataSource(getDs(zoneCode));
			// Replaces the transaction manager the parser created, so every DAO runs on the data
			// source getDs returns for its key instead of one declared in the config.
			sqlmapImp.getDelegate().setTxManager(new TransactionManager(tranConfig));
			// Swaps the delegate's private sqlExecutor field by reflection; this depends on the
			// field keeping that name and type in the iBatis delegate.
			ReflectionUtils.setFieldValue(sqlmapImp.getDelegate(), "sqlExecutor", SqlExecutor.class,
					new LimitSqlExecutor());
		} catch (Exception e) {
			// Instantiation, data-source lookup and reflection failures all surface as this
			// AppException, and the caller caches nothing.
			throw new AppException("创建Dao失败", e);
		}

		// The proxy gets its SqlMapClient only after creation, so it is not usable until setSqlmap
		// has run.
		EDao dao = EDaoMethodInterceptor.newProxyInstance(EDao.class);
		dao.setSqlmap(sqlmapImp);
		return dao;
	}

	/**
	 * Keyed by zone code, including null, and guarded by the instance lock taken in getDs.
	 */
	private final Map<String, DataSource> dsMap = new HashMap<String, DataSource>();

	/**
	 * Synchronized on the engine instance, sharing that lock with getUserTransaction and the
	 * providerUrl accessors; a failed lookup leaves nothing cached.
	 */
	public synchronized DataSource getDs(String zoneCode) {
		DataSource ds = dsMap.get(zoneCode);
		if (ds == null) {
			ds = getDataSource(zoneCode);
			dsMap.put(zoneCode, ds);
		}

		return ds;
	}

	private DataSource getDataSource(String zoneCode) {
		try {
			return getDataSourceWithEx(zoneCode);
		} catch (Exception e) {
			throw new AppException("获取数据源失败", e);
		}

	}

	private DataSource getDataSourceWithEx(String zoneCode) throws Exception {
		// A null zone code is looked up as an empty string.
		Map<String, String> properties = DsRouting.getDsProperties("", zoneCode == null ? ""
				: zoneCode);
		// iBatis JndiDataSourceFactory passes properties prefixed with "context." to the
		// InitialContext, which is how the remote provider reaches the lookup.
		if (providerUrl != null) {
			properties.put("context.java.naming.factory.initial",
					"weblogic.jndi.WLInitialContextFactory");
			properties.put("context.java.naming.provider.url", providerUrl);
		}

		JndiDataSourceFactory jndiDs = new JndiDataSourceFactory();
		try {
			// Falls back only when the JNDI name is not found and FAILOVER_DS is configured and
			// non-blank. The "DataSource" property is replaced with the trimmed failover name and
			// initialization is retried once; a second failure propagates. Every other error is
			// rethrown unchanged.
			jndiDs.initialize(properties);
		} catch (SqlMapException ex) {
			String failOverDs = ConfigLoader.getEjbConfigValue("FAILOVER_DS");
			if (ex.getCause() instanceof NameNotFoundException && !StringUtils.isEmpty(failOverDs)) {
				properties.put("DataSource", failOverDs.trim());
				jndiDs.initialize(properties);
			} else {
				throw ex;
			}
		}
		return jndiDs.getDataSource();
	}

	/**
	 * JDBC transactions unless setXASupport(true) has been called.
	 */
	private Class<? extends TransactionConfig> tranConfigClass = JdbcTransactionConfig.class;

	/**
	 * Only DAOs created after this call pick up the new class; cached DAOs keep the transaction
	 * config they were built with.
	 */
	public void setXASupport(boolean support) {
		this.tranConfigClass = support ? ExternalTransactionConfig.class
				: JdbcTransactionConfig.class;
	}

	public synchronized void setProviderUrl(String providerUrl) {
		this.providerUrl = providerUrl;
	}

	public synchronized String getProviderUrl() {
		return providerUrl;
	}
}
