package com.ralsarex.base.frame.interceptor;

import com.ralsarex.base.dao.EDao;
import com.ralsarex.base.frame.annotations.TransactionGuard;
import com.valvalio.ecs.esf.base.utils.CglibUtils;
import com.valvalio.ecs.esf.base.utils.EsfLocal;
import com.ralsarex.base.util.LocalUtils;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import net.sf.cglib.proxy.CallbackFilter;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.apache.log4j.Logger;

public class EDaoMethodInterceptor implements MethodInterceptor {
	private Logger logger = Logger.getLogger(getClass());

	@Override
	public Object intercept(Object obj, Method method, Object[] args, MethodProxy proxy) throws Throwable {
		// Only a Map in the second position receives the context; a call with one argument, or
		// with a non-Map second argument, is passed on untouched.
		if (args.length>1 && args[1] instanceof Map) {
			((Map)args[1]).put("ejfContext", LocalUtils.getEjfContext());
		}
		String m = method.getName();
		// Select and query methods reach this interceptor but count as reads, so they never enlist
		// or start the DAO.
		boolean isWrite=m.equals("update")||m.equals("delete")||m.equals("insert");
		isWrite=isWrite||m.equals("startBatch");
		if (isWrite && EsfLocal.containsKey(TransactionGuard.class)) {
			List<EDao> lst = (List<EDao>)EsfLocal.get(TransactionGuard.class);
			// The contains check keeps each DAO in the list once, so start runs once per guarded
			// call even if the same DAO writes several times.
			if (!lst.contains(obj)) {
				EDao dao = (EDao)obj;
				lst.add(dao);
				dao.start();
			}
			if (logger.isDebugEnabled()) {
				logger.debug("拦截"+method.getName());
			}
		}
		
		// The real method runs only after enlisting, so a write inside a guard runs on a started
		// DAO.
		return proxy.invokeSuper(obj, args);
	}

	private static EDaoMethodInterceptor methodInterceptor=new EDaoMethodInterceptor();
	private static CallbackFilter methodFilter=new CallbackFilter() {
		@Override
		public int accept(Method method) {
			String m=method.getName();
			boolean intercepted=m.equals("update")||m.equals("delete")||m.equals("insert");
			// For example, selectById and queryAll map to callback 0, and count maps to 1.
			intercepted=intercepted||m.startsWith("select")||m.startsWith("query");
			intercepted=intercepted||m.equals("startBatch");
			return intercepted?0:1;
		}
	};
	public static <T> T newProxyInstance(Class<T> clazz) {
		return CglibUtils.newProxyInstance(clazz, methodInterceptor, methodFilter);
	}
}
