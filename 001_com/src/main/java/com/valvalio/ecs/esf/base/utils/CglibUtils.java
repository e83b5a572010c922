/*
 * Creates a CGLIB subclass proxy with two callbacks, the given interceptor at index 0 and NoOp at
 * index 1. The index the filter returns for each method chooses between interception and the plain
 * superclass method.
 */
package com.valvalio.ecs.esf.base.utils;

import net.sf.cglib.proxy.Callback;
import net.sf.cglib.proxy.CallbackFilter;
import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.NoOp;

/**
 * CGLIB代理工具类
 */
public class CglibUtils {
	/**
	 * 创建代理对象，过滤器返回0时由拦截器处理，返回1时直接调用原方法
	 */
	@SuppressWarnings("unchecked")
	public static <T> T newProxyInstance(Class<T> clazz, MethodInterceptor interceptor, CallbackFilter filter) {
		Enhancer enhancer = new Enhancer();
		enhancer.setSuperclass(clazz);
		enhancer.setCallbacks(new Callback[] { interceptor, NoOp.INSTANCE });
		enhancer.setCallbackFilter(filter);
		return (T) enhancer.create();
	}
}
