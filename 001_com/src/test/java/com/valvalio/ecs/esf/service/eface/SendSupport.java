package com.valvalio.ecs.esf.service.eface;

import static com.valvalio.ecs.esf.base.utils.MapUtils.asMap;
import com.ralsarex.base.ejb.EjbRouting;
import com.ralsarex.base.ejb.IEjbAccessAgent;
import com.ralsarex.ess.base.context.EjfContext;
import com.ralsarex.ess.eface.simulator.EfaceService;
import com.valvalio.ecs.esf.conf.EsfProperties;
import com.valvalio.ess.ejb.EsfEJBRemote;
import com.valvalio.stubs.iface.IfaceServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * For the send tests: EsfProperties settings switched per test (its file is read once, into a
 * static Properties), the interface server stand-in, simulator rows written through EfaceService.
 */
public class SendSupport {
	private static IfaceServer server;

	/** Sets (null: removes) a setting as EsfProperties reads it. */
	public static void set(String key, String value) throws Exception {
		for (Field f : EsfProperties.class.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) && f.getType() == Properties.class) {
				f.setAccessible(true);
				Properties props = (Properties) f.get(null);
				if (value == null) {
					props.remove(key);
				} else {
					props.setProperty(key, value);
				}
				return;
			}
		}
		throw new IllegalStateException("EsfProperties holds no Properties");
	}

	/** The stand-in that IFACE_CONNECT.CONNECT_URL points at, one for the JVM. */
	public static synchronized IfaceServer server() throws Exception {
		if (server == null) {
			server = new IfaceServer(0).start(0);
			set("IFACE_CONNECT.CONNECT_URL", url(server));
			set("IFACE_SIMULATOR.CACHE_MINUTES", "0");
		}
		return server;
	}

	public static String url(IfaceServer s) {
		return "http://127.0.0.1:" + s.getPort() + IfaceServer.PATH;
	}

	/** A biz call on EsfEJB as a caller without a container makes it (EjbRouting's local mode, as stubs/ejb-runner). */
	public static Map biz(String target, String staff, Object... kv) throws Exception {
		EjfContext ctx = new EjfContext();
		ctx.setSubScribe_Staff(staff);
		Map in = asMap(kv);
		in.put(IEjbAccessAgent.BizServiceTarget, target);
		return EjbRouting.getRemoteEjb("", "", EsfEJBRemote.class).processBiz(ctx, in);
	}

	/** Drops the template and routes of an activity. */
	public static void clear(String activity) throws Exception {
		EfaceService svc = new EfaceService();
		Map in = asMap("ACTIVITY_CODE", activity);
		for (Object route : (List) svc.queryRoutes(in).get("PAGERVALUE")) {
			svc.deleteRouteByKey(asMap("ROUTE_ID", ((Map) route).get("ROUTE_ID")));
		}
		svc.deleteTmpl(in);
	}

	/** A fresh template of the newer simulator, chosen by the request's ActivityCode. */
	public static void tmpl(String activity, String staffIdKey) throws Exception {
		clear(activity);
		new EfaceService().addTmpl(asMap("ACTIVITY_CODE", activity, "STAFF_ID_KEY", staffIdKey, "COMPARE_KEYS",
				"ActivityCode", "COMPARE_OPS", "==", "COMPARE_VALUES", activity));
	}

	public static void route(String activity, String staff, String head, String body) throws Exception {
		new EfaceService().updateSaveRoute(asMap("ACTIVITY_CODE", activity, "STAFF_ID", staff,
				"IN_HEAD_NAME", activity + "-HEAD", "IN_HEAD_XML", head, "IN_BODY_NAME", activity + "-" + staff,
				"IN_BODY_XML", body));
	}
}
