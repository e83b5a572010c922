/*
 * Proxies EDao classes with cglib so that DAO calls join a guard started by StepMethodInterceptor.
 * intercept first adds the caller's ejfContext to a Map second argument. Then, for write methods
 * inside a guard, it either enlists and starts the DAO in the shared list or, in XA mode, requires
 * an XA route. newProxyInstance pairs the shared interceptor with a filter that sorts methods into
 * callback 0 or 1.
 */
package com.valvalio.ecs.esf.service.microflow.interceptor;

import com.valvalio.ecs.esf.base.exception.EsfException;
import com.valvalio.ecs.esf.base.utils.CglibUtils;
import com.valvalio.ecs.esf.base.utils.EsfLocal;
import com.valvalio.ecs.esf.service.db.engine.EDao;
import com.valvalio.ecs.esf.service.microflow.annotations.TransactionGuard;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import net.sf.cglib.proxy.CallbackFilter;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.apache.log4j.Logger;

/**
 * EDao方法拦截器
 */
public class EDaoMethodInterceptor implements MethodInterceptor {
    private final Logger logger = Logger.getLogger(this.getClass());
    @Override
    public Object intercept(Object obj, Method method, Object[] args, MethodProxy proxy)
            throws Throwable {
        // 将ejfContext加入dao的参数中
        if (args.length > 1 && args[1] instanceof Map && EsfLocal.get("ejfContext") != null) {
            @SuppressWarnings("unchecked")
            Map<String, Object> params = (Map<String, Object>) args[1];
            // This changes the caller's map, so the added entry is still there after the call.
            params.put("ejfContext", EsfLocal.get("ejfContext"));
        }
        // 如果不是数据库的变更操作,则直接执行
        String methodName = method.getName();
        boolean isUpdate = methodName.equals("update") || methodName.equals("delete") || methodName.equals("insert");
        // Only these four names count as writes, so select and query calls are never enlisted.
        isUpdate = isUpdate || methodName.equals("startBatch");
        if (isUpdate && EsfLocal.containsKey(TransactionGuard.class)) {
            Object daoListObj = EsfLocal.get(TransactionGuard.class);
            if (daoListObj instanceof List) {
                @SuppressWarnings("unchecked")
                List<EDao> daoList = (List<EDao>) daoListObj;
                // contains uses equals, so a DAO is started at most once per guarded call: two
                // inserts on one DAO start it only once.
                if (!daoList.contains(obj)) {
                    EDao dao = (EDao)obj;
                    daoList.add(dao);
                    dao.start();
                }
            } else {
                // Any value that is not a List is the XA marker set by StepMethodInterceptor, so
                // the JTA transaction covers the work and only the route is checked.
                EDao dao = (EDao)obj;
                if (!dao.getRoute().isXa()) {
                    throw new EsfException("非XA数据源使用开启了XA保护");
                }
            }
            if (logger.isDebugEnabled()) {
                logger.debug("拦截" + method.getName());
            }
        }
        return proxy.invokeSuper(obj, args);
    }
    
    private static EDaoMethodInterceptor methodInterceptor = new EDaoMethodInterceptor();
    private static CallbackFilter methodFilter = new CallbackFilter() {
        @Override
        public int accept(Method method) {
            String methodName = method.getName();
            boolean isUpdate = methodName.equals("update") || methodName.equals("delete") || methodName.equals("insert");
            // Wider than intercept's write test: select* and query* names also get index 0, though
            // intercept enlists none of them.
            isUpdate = isUpdate || methodName.startsWith("select") || methodName.startsWith("query");
            isUpdate = isUpdate || methodName.equals("startBatch");
            return isUpdate ? 0 : 1;
        }
    };
    
    /**
     * 申请一个新的动态代理实例。
     * 
     * @param clazz
     *            类别
     * @return 返回动态代理产生的对象
     */
    public static <T> T newProxyInstance(Class<T> clazz) {
        return CglibUtils.newProxyInstance(clazz, methodInterceptor, methodFilter);
    }
}
