/*
 * Proxies classes so that methods annotated with TransactionGuard run as one unit. The outermost
 * guarded call binds an empty DAO list in EsfLocal. The EDao proxies add themselves to it and
 * start on their first write. If the method returns normally, each enlisted DAO is committed.
 * Ending the DAOs and removing the binding always happen in finally.
 */
package com.ralsarex.base.frame.interceptor;

import com.ralsarex.base.dao.EDao;
import com.ralsarex.base.frame.annotations.TransactionGuard;
import com.valvalio.ecs.esf.base.utils.CglibUtils;
import com.valvalio.ecs.esf.base.utils.EsfLocal;

import java.lang.reflect.Method;
import java.util.ArrayList;

import net.sf.cglib.proxy.CallbackFilter;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.apache.log4j.Logger;

public class StepMethodInterceptor implements MethodInterceptor {
	private static Logger logger = Logger.getLogger(StepMethodInterceptor.class);
	
	@Override
	public Object intercept(Object object, Method method, Object[] args, MethodProxy methodProxy) throws Throwable {
		// A guarded call made inside another joins the outer list, which the outer call commits and
		// ends.
		if (EsfLocal.containsKey(TransactionGuard.class)) {
			return methodProxy.invokeSuper(object, args);
		}
		// The list is bound before the method runs so that DAO proxies called during it can find
		// it under the same key.
		ArrayList<EDao> daoList=new ArrayList<EDao>();
		EsfLocal.set(TransactionGuard.class, daoList);
		Object ret;
		
		logger.debug("开始拦截TransactionGuard");
		try {
			ret = methodProxy.invokeSuper(object, args);
			// Commits run in enlistment order and are reached only when invokeSuper returns
			// normally; if it throws, the DAOs are ended without a commit.
			for (EDao obj : daoList) {
				obj.commit();
			}
		} finally {
			logger.debug("结束拦截TransactionGuard");
			for (EDao obj : daoList) {
				obj.end();
			}
			// Removing the key lets the next guarded call on this thread start a fresh list;
			// otherwise the containsKey check would treat it as nested.
			EsfLocal.remove(TransactionGuard.class);
		}
		
		return ret;
	}

	private static StepMethodInterceptor methodInterceptor=new StepMethodInterceptor();
	private static CallbackFilter methodFilter=new CallbackFilter() {
		@Override
		public int accept(Method method) {
			// Only methods that carry the annotation go to the interceptor at index 0.
			boolean guarded=method.isAnnotationPresent(TransactionGuard.class);
			return guarded?0:1;
		}
	};
	public static <T> T newProxyInstance(Class<T> clazz) {
		return CglibUtils.newProxyInstance(clazz, methodInterceptor, methodFilter);
	}
}
