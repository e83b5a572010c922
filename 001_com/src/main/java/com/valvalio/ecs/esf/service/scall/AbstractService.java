/*
 * Runs a named service method by reflection: process passes the input map as the only argument,
 * and process2 passes any arguments and treats the last Map among them as the input. invoke puts
 * context and input into thread-local state through LocalUtils, splits the target at its last dot
 * into class and method, calls the method on a new instance, and clears that thread state in
 * finally even on failure.
 */
package com.valvalio.ecs.esf.service.scall;

import com.valvalio.ecs.esf.base.EsfContext;
import com.valvalio.ecs.esf.base.utils.ClazzUtils;
import com.valvalio.ecs.esf.base.utils.LocalUtils;

import java.lang.reflect.Method;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 服务调用的基类。
 * 
 * target是方法全名，如"com.valvalio.ecs.esf.service.cache.ErrorCodeService.buildMpping"，
 * 每次调用新建该类的实例并执行该方法；执行期间上下文(esfMap，其中的EsfContext为esfContext)
 * 和入参(inputMap)存放在本地线程(EsfLocal)。
 */
public abstract class AbstractService implements ServiceAccessible {

	public Map process(String target, Map input, Map ctx) throws Exception {
		return (Map) invoke(target, ctx, input, new Class[] { Map.class }, new Object[] { input });
	}

	public Object process2(String target, Map ctx, Object... args) throws Exception {
		Class[] types = new Class[args.length];
		Map input = null;
		for (int i = 0; i < args.length; i++) {
			// Types come from runtime classes, e.g. a HashMap argument is typed HashMap, not Map.
			types[i] = args[i] == null ? Object.class : args[i].getClass();
			if (args[i] instanceof Map) {
				input = (Map) args[i];
			}
		}
		return invoke(target, ctx, input, types, args);
	}

	/**
	 * 存储上下文和入参，按方法名和参数个数找到方法并执行
	 */
	private Object invoke(String target, Map ctx, Map input, Class[] types, Object[] args) throws Exception {
		try {
			LocalUtils.setEsfMap(ctx);
			LocalUtils.setInputMap(input);
			// A missing entry, or one that is not an EsfContext, leaves no EsfContext set for this
			// call.
			if (ctx != null && ctx.get(LocalUtils.esfContext) instanceof EsfContext) {
				LocalUtils.setEsfContext((EsfContext) ctx.get(LocalUtils.esfContext));
			}

			String className = StringUtils.substringBeforeLast(target, ".");
			String methodName = StringUtils.substringAfterLast(target, ".");
			Class serviceClass = ClazzUtils.loadClass(className);
			Method method = ClazzUtils.getExactMethod(serviceClass, methodName, types);

			return method.invoke(ClazzUtils.newInstance(serviceClass), args);
		} finally {
			LocalUtils.clear();
		}
	}
}
