/*
 * Wraps JTA UserTransaction use on WebLogic. One Spring WebLogicJtaTransactionManager is built
 * lazily and shared, and callers get a UserTransaction from it, then begin, commit or roll back
 * through the static helpers. The helpers take the transaction as an argument, so keeping the
 * order of getUserTransaction, startTransaction, then commit or rollback is left to the caller.
 * Failures in begin and commit are printed and rethrown as EsfException, while failures in
 * rollback are only printed.
 */
package com.valvalio.ecs.esf.service.db.util;

import com.valvalio.ecs.esf.base.exception.EsfException;

import java.util.Properties;

import javax.naming.Context;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

import org.apache.commons.lang.StringUtils;
import org.springframework.transaction.jta.WebLogicJtaTransactionManager;

/**
 * 分布式事务通用工具类
 */
public abstract class JTAUtils {

	/**
	 * The manager is built once and reused on every later call; the synchronized getter guards it.
	 */
	private static WebLogicJtaTransactionManager transMgr;

	/**
	 * 获得分布式事务对象
	 * @param providerUrl 同一集群分布式jta管理地址，例如：
	 * <ul>
	 * <li>t3://host1.example:7001,host2.example:7001
	 * </ul>
	 * @return UserTransaction对象
	 */
	public synchronized static UserTransaction getUserTransaction(String providerUrl) {
		// Only the first call's providerUrl is used; later calls get the same manager whatever URL
		// they pass.
		if (transMgr == null) {
			transMgr = new WebLogicJtaTransactionManager();
			transMgr.setTransactionManagerName("javax.transaction.TransactionManager");
			// With no URL, no JNDI environment is set and the default initial context is used.
			if(StringUtils.isNotEmpty(providerUrl)){
				Properties jndiEnvironment = new Properties();
				/*
				 * 如果不是在WebLogic Server中运行，则需要配置该属性
				 * 默认在WebLogic Server中运行  
				 */
				jndiEnvironment.put(Context.INITIAL_CONTEXT_FACTORY, "weblogic.jndi.WLInitialContextFactory");
				jndiEnvironment.put(Context.PROVIDER_URL, providerUrl);
				transMgr.setJndiEnvironment(jndiEnvironment);
			}
			// This is Spring's initialisation call, and it comes after the settings above so they
			// take effect.
			transMgr.afterPropertiesSet();
		}
		return transMgr.getUserTransaction();
	}

	/**
	 * 分布式事务开始
	 * @param timeOutValue 事务时间
	 * @param userTrans UserTransaction对象
	 */
	public static void startTransaction(int timeOutValue, UserTransaction userTrans) {
		Exception ex = null;
		try {
			// The timeout is set before begin so that it applies to the transaction begin starts.
			// JTA counts it in seconds, and 0 restores the default.
			userTrans.setTransactionTimeout(timeOutValue);
			userTrans.begin();
		} catch (NotSupportedException e) {
			ex = e;
		} catch (SystemException e) {
			ex = e;
		}
		// Both checked exceptions are collected into one variable, so a single wrap-and-throw
		// handles either.
		if (ex != null) {
			ex.printStackTrace();
			throw new EsfException("UserTransaction begin exception", ex);
		}
	}

	/**
	 * 分布式事务提交
	 * @param userTrans UserTransaction对象
	 */
	public static void commitTransaction(UserTransaction userTrans) {
		Exception ex = null;
		try {
			userTrans.commit();
		} catch (SecurityException e) {
			ex = e;
		} catch (IllegalStateException e) {
			ex = e;
		} catch (RollbackException e) {
			// RollbackException means the transaction was rolled back instead of committed, and it
			// is rethrown as well, so a failed commit never returns normally.
			ex = e;
		} catch (HeuristicMixedException e) {
			ex = e;
		} catch (HeuristicRollbackException e) {
			ex = e;
		} catch (SystemException e) {
			ex = e;
		}
		if (ex != null) {
			ex.printStackTrace();
			throw new EsfException("UserTransaction commin exception", ex);
		}
	}

	/**
	 * 分布式事务回滚
	 * @param userTrans UserTransaction对象
	 */
	public static void rollbackTransaction(UserTransaction userTrans) {
		try {
			// These three failures are printed and not rethrown, so calling rollback inside a
			// catch block does not replace the exception that led to it.
			userTrans.rollback();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (SystemException e) {
			e.printStackTrace();
		}
	}
}
