package com.valvalio.stubs.weblogicjta;

import com.atomikos.icatch.jta.UserTransactionImp;
import com.atomikos.icatch.jta.UserTransactionManager;
import com.atomikos.jdbc.AtomikosDataSourceBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

/**
 * Stand-in for WebLogic's transaction service and its XA data sources, as a client reaches them
 * through weblogic.jndi.WLInitialContextFactory (a provider URL) and
 * weblogic.transaction.TransactionHelper. The work is done in this JVM by the Atomikos JTA
 * transaction manager (com.atomikos:transactions-jdbc):
 * <ul>
 * <li>the JNDI name "javax.transaction.TransactionManager" is its TransactionManager;</li>
 * <li>TransactionHelper.getUserTransaction() is its UserTransaction;</li>
 * <li>each JNDI name listed in weblogic-jta.properties (NAME.xaDataSourceClassName plus the XA data
 * source's bean properties as NAME.property) is an XA data source whose connections join the current
 * JTA transaction, so writes through them commit or roll back together.</li>
 * </ul>
 * The transaction log is kept in ${java.io.tmpdir}/esf-weblogic-jta.
 */
public final class TransactionService {
	public static final String TRANSACTION_MANAGER = "javax.transaction.TransactionManager";

	private static final String CONFIG = "weblogic-jta.properties";

	private static final String XA_CLASS = ".xaDataSourceClassName";

	private static UserTransactionManager transactionManager;

	private static final Map<String, AtomikosDataSourceBean> dataSources = new HashMap<String, AtomikosDataSourceBean>();

	private TransactionService() {
	}

	private static synchronized UserTransactionManager transactionManager() {
		if (transactionManager == null) {
			if (System.getProperty("com.atomikos.icatch.log_base_dir") == null) {
				File dir = new File(System.getProperty("java.io.tmpdir"), "esf-weblogic-jta");
				System.setProperty("com.atomikos.icatch.log_base_dir", dir.getPath());
			}
			UserTransactionManager tm = new UserTransactionManager();
			tm.setForceShutdown(true);
			try {
				tm.init();
			} catch (SystemException e) {
				throw new IllegalStateException("JTA transaction manager failed to start", e);
			}
			transactionManager = tm;
		}
		return transactionManager;
	}

	public static UserTransaction getUserTransaction() {
		transactionManager();
		return new UserTransactionImp();
	}

	/**
	 * The object bound to a JNDI name: the TransactionManager or one of the XA data sources.
	 */
	public static synchronized Object lookup(String name) throws NamingException {
		if (TRANSACTION_MANAGER.equals(name)) {
			return transactionManager();
		}
		AtomikosDataSourceBean ds = dataSources.get(name);
		if (ds == null) {
			Properties config = loadConfig();
			String xaClass = config.getProperty(name + XA_CLASS);
			if (xaClass == null) {
				throw new NameNotFoundException(name);
			}
			Properties xaProperties = new Properties();
			for (String key : config.stringPropertyNames()) {
				if (key.startsWith(name + ".") && !key.equals(name + XA_CLASS)) {
					xaProperties.setProperty(key.substring(name.length() + 1), config.getProperty(key));
				}
			}
			transactionManager();
			ds = new AtomikosDataSourceBean();
			ds.setUniqueResourceName(name);
			ds.setXaDataSourceClassName(xaClass);
			ds.setXaProperties(xaProperties);
			ds.setMaxPoolSize(5);
			dataSources.put(name, ds);
		}
		return ds;
	}

	private static Properties loadConfig() throws NamingException {
		Properties config = new Properties();
		InputStream in = TransactionService.class.getClassLoader().getResourceAsStream(CONFIG);
		if (in == null) {
			throw new NameNotFoundException(CONFIG + " not found on the classpath");
		}
		try {
			config.load(in);
			in.close();
		} catch (IOException e) {
			NamingException ne = new NamingException(CONFIG + " unreadable");
			ne.setRootCause(e);
			throw ne;
		}
		return config;
	}
}
