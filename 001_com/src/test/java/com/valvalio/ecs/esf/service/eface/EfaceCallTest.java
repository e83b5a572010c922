/*
 * Sends requests through EfaceCall, using a marker interface whose @TemplatePath selects the send
 * templates. The Test setting picks the path: false sends over HTTP to a local interface server,
 * and true lets the simulator answer from the stored routes of activity SENDV. Once per class,
 * rows starts the server, adds a template keyed by StaffId and stores two routes; after each test,
 * reset puts Test back to its shipped value so one test's switch cannot leak into the next. The
 * tests also cover recorded history for an observer, refusal of an activity that has no route, and
 * a connect timeout.
 */
package com.valvalio.ecs.esf.service.eface;

import static com.valvalio.ecs.esf.base.utils.MapUtils.asMap;
import static com.valvalio.ecs.esf.service.eface.SendSupport.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valvalio.ecs.esf.base.utils.EsfLocal;
import com.valvalio.ecs.esf.conf.EsfProperties;
import com.valvalio.ecs.esf.service.eface.base.EfaceException;
import com.valvalio.ecs.esf.service.eface.base.TemplatePath;
import com.valvalio.ecs.esf.service.eface.network.WsMessageSender;
import com.valvalio.ecs.esf.service.eface.obzv.EfaceObserverService;
import com.valvalio.ecs.esf.service.eface.util.EfaceCall;
import com.valvalio.ecs.esf.service.eface.util.EfaceHistoryMsg;
import com.valvalio.ecs.esf.service.eface.util.EfaceObserverManager;
import com.valvalio.stubs.iface.IfaceServer;

import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Newer interface call: EfaceCall through WsMessageSender to the interface server stand-in
 * (Test=false, as shipped) or answered by EfaceSimulatorConfig from the simulator tables (Test=true).
 */
public class EfaceCallTest {
	/**
	 * Empty; EfaceCall uses only its annotation to find the templates.
	 */
	@TemplatePath("send")
	public interface IQuery {
	}

	/**
	 * Head XML stored with both SENDV routes.
	 */
	private static final String HEAD = "<UniBSS><ActivityCode>SENDV</ActivityCode><ActionCode>1</ActionCode><_EFACEBODY_/></UniBSS>";

	/** The shipped esf.properties' Test value; each test starts from it. */
	private static String shipped;

	@BeforeClass
	public static void rows() throws Exception {
		// Read before any test changes it, so reset can restore it.
		shipped = EsfProperties.getProperty("Test");
		// Starts the one shared server and points the connect URL at it.
		SendSupport.server();
		SendSupport.tmpl("SENDV", "StaffId");
		SendSupport.route("SENDV", "S1", HEAD, "<SvcCont><Num>11</Num></SvcCont>");
		// A route with a null staff answers any staff without a route of its own, as S9 shows in
		// simulatorAnswersByStaff.
		SendSupport.route("SENDV", null, HEAD, "<SvcCont><Num>99</Num></SvcCont>");
	}

	@After
	public void reset() throws Exception {
		set("Test", shipped);
	}

	/**
	 * ActivityCode must match the template's compare rule, and StaffId is the key the template
	 * uses to pick a route.
	 */
	static Map req(String activity, String staff) {
		return asMap("ActivityCode", activity, "StaffId", staff, "SvcCont", asMap("Num", "5"));
	}

	@Test
	public void realCallGoesThroughAxis() throws Exception {
		Map out = new EfaceCall(IQuery.class).call(req("SENDV", "S1"));
		assertEquals("1", out.get("ActionCode"));
		assertEquals("5", ((Map) out.get("SvcCont")).get("Num"));
		// Takes the latest message the server received, which has ActionCode 0, while the answer
		// that comes back carries 1.
		String got = SendSupport.server().getReceived().get(SendSupport.server().getReceived().size() - 1);
		assertTrue(got, got.contains("<ActionCode>0</ActionCode>"));
	}

	@Test
	public void simulatorAnswersByStaff() throws Exception {
		set("Test", "true");
		assertEquals("11", ((Map) new EfaceCall(IQuery.class).call(req("SENDV", "S1")).get("SvcCont")).get("Num"));
		assertEquals("99", ((Map) new EfaceCall(IQuery.class).call(req("SENDV", "S9")).get("SvcCont")).get("Num"));
	}

	@Test
	public void observedCallsAreReturned() throws Exception {
		set("Test", "true");
		// The observer id and display count go into the thread's input map before the call;
		// finally clears them so later calls on this thread are not recorded.
		com.ralsarex.base.util.LocalUtils.setInputMap(asMap(EfaceObserverManager.ObserverId, "obs-send",
				EfaceObserverManager.DisplayCount, "2"));
		try {
			new EfaceCall(IQuery.class).call(req("SENDV", "S1"));
		} finally {
			com.ralsarex.base.util.LocalUtils.setInputMap(null);
		}
		// Reads the history as staff S1 through a biz call; the one stored message is the
		// simulator's answer with Num 11.
		Map out = SendSupport.biz(EfaceObserverService.queryEfaceMsg, "S1", EfaceObserverManager.ObserverId, "obs-send");
		EfaceHistoryMsg history = (EfaceHistoryMsg) out.get(EfaceObserverManager.RetKey);
		assertEquals(1, history.getMessages().size());
		assertTrue(history.getMessages().get(0), history.getMessages().get(0).contains("<Num>11</Num>"));
	}

	@Test
	public void messageWithoutRouteIsRefused() throws Exception {
		set("Test", "true");
		try {
			// SENDX has no template or route, so the simulator refuses it.
			new EfaceCall(IQuery.class).call(req("SENDX", "S1"));
			fail();
		} catch (EfaceException e) {
			assertEquals("模拟接口未定义", e.getMessage());
		}
	}

	@Test
	public void slowServerTimesOut() throws Exception {
		IfaceServer slow = new IfaceServer(1500).start(0);
		set("IFACE_CONNECT.CONNECT_URL", SendSupport.url(slow));
		set("IFACE_CONNECT.CONNECT_TIMEOUT", "300");
		// Puts a new WsMessageSender under EfaceCall.LOCAL_SENDERS before the call that runs with
		// the changed URL and timeout.
		EsfLocal.set(EfaceCall.LOCAL_SENDERS, new WsMessageSender());
		try {
			new EfaceCall(IQuery.class).call(req("SENDV", "S1"));
			fail();
		} catch (EfaceException e) {
			assertEquals("接口调用超时", e.getMessage());
		} finally {
			set("IFACE_CONNECT.CONNECT_URL", SendSupport.url(SendSupport.server()));
			set("IFACE_CONNECT.CONNECT_TIMEOUT", "30000");
			// The URL and timeout are restored first, so later tests reach the shared server
			// again.
			slow.stop();
		}
	}
}
