/*
 * Runs a biz request against the method named by the input map's "_BizServiceTarget" entry,
 * serving from or filling the CachingUtils result cache when the method is annotated. processBiz
 * binds the context and inputs to the thread, proxy resolves the target and invokes it on a new
 * instance, and EsfLocal.clear runs afterwards whether or not the call throws. intercept serves as
 * the container interceptor for other public biz methods and binds their EjfContext and Map
 * arguments around the call.
 */
package com.ralsarex.base.ejb;

import com.valvalio.ecs.esf.base.utils.EsfLocal;
import com.valvalio.ecs.esf.base.utils.ClazzUtils;
import com.ralsarex.base.util.LocalUtils;
import com.valvalio.ecs.esf.base.utils.Pair;
import com.ralsarex.ess.base.context.EjfContext;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

import javax.interceptor.InvocationContext;

/**
 * @see #processBiz
 * 
 */
public class EjbAccessUtils {
	
	/**
	 * 拦截所有Biz的方法，将EjfContext和inputMap存放本地线程。
	 * @param ctx
	 * @return
	 * @throws Exception
	 */
    public static Object intercept(InvocationContext ctx) throws Exception {
        // 针对所有biz的public方法拦截参数
        // (processBiz方法除外，因为其参数已经由processBiz自身设置了)

        Method method = ctx.getMethod();
        // Non-public methods and processBiz pass straight through, because processBiz binds its
        // own thread state.
        if(!Modifier.isPublic(method.getModifiers()) ||
                "processBiz".equals(method.getName())) {
            return ctx.proceed();
        }

        // 存储EjfContext,inputMap
        Object[] parameters = ctx.getParameters();
        // When several arguments are contexts or Maps, the last one of each kind is the one left
        // bound.
        for(Object obj: parameters) {
            if(obj instanceof EjfContext) {
            	LocalUtils.setEjfContext((EjfContext)obj);
            }
            else if(obj instanceof Map) {
            	LocalUtils.setInputMap((Map)obj);
            }
        }

        try {
            return ctx.proceed();
        }
        finally {
            // Runs even when the intercepted call throws.
            EsfLocal.clear();
        }
    }

	/**
	 * ejb容器调用Biz类时的标志函数，所有Biz类都将被ejb容器拦截，重定向到processBiz调用
	 * 
	 * 拦截参数serviceTarget, ejfContext and inputMap,统一处理。
	 * Biz类被拦截后被重定向到processBiz方法，不会再执行原始方法中的逻辑代码
	 * 
	 * serviceTarget是方法全名， 如"com.ralsarex.ess.biz.Acct05ServiceBiz.getAcctInfo"
	 * 
	 * 其他参数serviceTarget, ejfContext and inputMap的值以参数形式传递
	 */
	public static Map processBiz(EjfContext ejfContext, Map in) throws Exception {
		try { 
			LocalUtils.setEjfContext(ejfContext); // 存储EjfContext,inputMap
			LocalUtils.setInputMap(in);
			
			//--real execute方法指定 ---
        	return proxy(in); // 代理Real执行
		}
		finally { 
			EsfLocal.clear();
		}
	}
	/**
	 * 根据in设置Class和Method的参数代理执行in
	 */
    private static Map proxy(Map in) throws Exception {
        // The target must be a full "package.Class.method" string; getTargetMethod remembers its
        // resolution.
        String serviceTarget = (String) in.get("_BizServiceTarget");
        Pair<Class, Method> targetMethod = CachingUtils.getTargetMethod(serviceTarget);
        
        //--
        Method method = targetMethod.getSecond();
        Class serviceClass = targetMethod.getFirst();

        // Null when there is no @Caching, or when the method is test-only outside testing; the
        // null key then sends the call straight through.
        Caching caching = CachingUtils.getCaching(method);		
        Object cachingKey = getCacheKey(caching, serviceTarget, method);
        
        if(cachingKey == null) {
        	return (Map)method.invoke(ClazzUtils.newInstance(serviceClass), new Object[] { in });
        }
        
        // An unlocked first check serves hits without blocking, and the locked re-check stops two
        // threads computing the same miss; note that all keys of one method share that single
        // lock.
        Map cacheRet = getCacheContext(caching, cachingKey);
        if(cacheRet != null) {
        	return cacheRet;
        }
        
        // ---
        synchronized (method) { 
        	cacheRet = getCacheContext(caching, cachingKey);
            if(cacheRet != null) {
            	return cacheRet;
            }
        	
        	Map ret = (Map) method.invoke(ClazzUtils.newInstance(serviceClass), new Object[] { in });
        	// Null results are not cached, so a method that returns null runs on every call.
        	if(ret != null) {
        		CachingUtils.cacheRet(ret, cachingKey);
        	}
			return ret;
        }
	}
    
	/**
	 * 获取查询缓存信息的相应键值：
	 * 1. 缺省为  serviceTarget方法名 + InputMap
	 * 2. 具有缺省键值，并需要开启相应的查询缓存方法时，Caching中需要配置相应的注解  
	 */
	private static Object getCacheKey(Caching caching, String serviceTarget, Method method) {
		if(caching == null) return null;
		
		return CachingUtils.getCachingKey(serviceTarget, caching);
	}
	
	private static Map getCacheContext(Caching caching, Object cachingKey) {
		if(cachingKey == null) return null;
		
		return CachingUtils.getCachedContext(caching, cachingKey);
	}
}


// EOF
