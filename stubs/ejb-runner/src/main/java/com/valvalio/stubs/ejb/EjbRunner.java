package com.valvalio.stubs.ejb;

import com.alibaba.fastjson.JSON;
import com.ralsarex.base.ejb.CachingUtils;
import com.ralsarex.base.ejb.EjbRouting;
import com.ralsarex.base.ejb.IEjbAccessAgent;
import com.ralsarex.ess.base.context.EjfContext;
import com.valvalio.ecs.esf.service.scall.ServiceAccessible;
import com.valvalio.ecs.esf.service.scall.ServiceUtils;
import com.valvalio.ess.ejb.EsfEJBRemote;

import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Stand-in for the WebLogic EJB container's part in a biz call (not the container itself): it
 * builds an EjfContext, gets EsfEJB through EjbRouting.getRemoteEjb as a caller without a
 * container does (local mode), calls processBiz(ctx, in) with _BizServiceTarget = target and
 * prints the returned map as JSON, one line a call.
 * <p>
 * Arguments: TARGET JSON [TARGET JSON ...], TARGET = "package.Class.method". All calls run in this
 * one JVM, as in one container, so @Caching results are kept between them. The JSON map's entry
 * "ejfContext" (a map of EjfContext properties, e.g. subScribe_Staff, subScribe_Province,
 * zoneCode) fills the EjfContext and is not passed on. A TARGET written "refresh:TARGET" calls
 * CachingUtils.refreshCache(TARGET, ctx, in) instead, as the application does to drop a cached
 * result; it prints nothing. A TARGET written "MODULE:TARGET" calls the service shell
 * ServiceUtils.getServiceDelegate(MODULE) (EsfService for esf, hosted by the same container):
 * process(TARGET, in, ctx) for a JSON object, its entry "ctx" being the context map, or
 * process2(TARGET, null, args...) for a JSON array of the arguments.
 */
public class EjbRunner {
	private static final String REFRESH = "refresh:";

	public static void main(String[] args) throws Exception {
		if (args.length == 0 || args.length % 2 != 0) {
			System.err.println("usage: EjbRunner TARGET JSON [TARGET JSON ...]");
			System.exit(2);
		}
		for (int i = 0; i < args.length; i += 2) {
			if (args[i].startsWith(REFRESH)) {
				call(args[i], args[i + 1]);
			} else if (args[i].indexOf(':') > 0) {
				System.out.println(JSON.toJSONString(callService(args[i], args[i + 1])));
			} else {
				System.out.println(JSON.toJSONString(call(args[i], args[i + 1])));
			}
		}
	}

	/**
	 * One call as the container makes it.
	 */
	public static Map call(String target, String json) throws Exception {
		Map in = JSON.parseObject(json);
		EjfContext ctx = new EjfContext();
		Object ctxProps = in.remove(IEjbAccessAgent.ejfContext);
		if (ctxProps instanceof Map) {
			BeanUtils.populate(ctx, (Map) ctxProps);
		}
		if (target.startsWith(REFRESH)) {
			CachingUtils.refreshCache(target.substring(REFRESH.length()), ctx, in);
			return null;
		}
		in.put(IEjbAccessAgent.BizServiceTarget, target);
		EsfEJBRemote ejb = EjbRouting.getRemoteEjb(StringUtils.defaultString(ctx.getSubScribe_Province()),
				StringUtils.defaultString(ctx.getZoneCode()), EsfEJBRemote.class);
		return ejb.processBiz(ctx, in);
	}

	/**
	 * One call of the service shell: "MODULE:TARGET".
	 */
	public static Object callService(String moduleTarget, String json) throws Exception {
		ServiceAccessible service = ServiceUtils.getServiceDelegate(StringUtils.substringBefore(moduleTarget, ":"));
		String target = StringUtils.substringAfter(moduleTarget, ":");
		Object parsed = JSON.parse(json);
		if (parsed instanceof List) {
			return service.process2(target, null, ((List) parsed).toArray());
		}
		Map in = (Map) parsed;
		return service.process(target, in, (Map) in.remove("ctx"));
	}
}
