/*
 * Drives EfaceService targets through SendSupport.biz as staff S1. It adds a template for activity
 * SENDA, then saves a route with head and body XML and the compare rule Num == 1, and reads them
 * back by template, route, response and XML id. EfaceSimulator is then called with a matching
 * request and two non-matching ones. The test ends by deleting the route and the template, and the
 * steps depend on this order.
 */
package com.ralsarex.ess.eface.simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralsarex.base.exception.AppException;
import com.ralsarex.base.util.LocalUtils;
import com.ralsarex.ess.base.context.EjfContext;
import com.valvalio.ecs.esf.service.eface.SendSupport;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The older simulator's admin service as biz targets, then EfaceSimulator on what it saved.
 */
public class EfaceServiceTest {
	static Map call(String target, Object... kv) throws Exception {
		return SendSupport.biz(target, "S1", kv);
	}

	/**
	 * Takes the first row of the PAGERVALUE list; an empty list throws.
	 */
	static Map row(Map out) {
		return (Map) ((List) out.get("PAGERVALUE")).get(0);
	}

	@Test
	public void savedRouteAnswersTheSimulator() throws Exception {
		// Clears SENDA data left by an earlier run before anything is added.
		SendSupport.clear("SENDA");
		call(EfaceService.ADD_TMPL, "ACTIVITY_CODE", "SENDA", "COMPARE_KEYS", "ActivityCode", "COMPARE_OPS", "==",
				"COMPARE_VALUES", "SENDA");
		assertEquals("==", row(call(EfaceService.SELECT_TMPL, "ACTIVITY_CODE", "SENDA")).get("COMPARE_OPS"));

		call(EfaceService.UPDATE_SAVEROUTE, "ACTIVITY_CODE", "SENDA", "IN_HEAD_NAME", "SENDA-HEAD", "IN_HEAD_XML",
				"<UniBSS><RspCode>0000</RspCode><SvcCont/></UniBSS>", "IN_BODY_NAME", "SENDA-1", "IN_BODY_XML",
				"<Num>1</Num>", "COMPARE_KEYS", "Num", "COMPARE_OPS", "==", "COMPARE_VALUES", "1");
		Map route = row(call(EfaceService.QUERY_ROUTES, "ACTIVITY_CODE", "SENDA"));
		assertEquals("SENDA-1", route.get("BODY_NAME"));
		assertEquals("<Num>1</Num>", row(call(EfaceService.QUERY_RSP, "ACTIVITY_CODE", "SENDA")).get("CONTENT"));
		// The route's BODY_XML holds an id, and that id reads the stored body back.
		assertEquals("<Num>1</Num>", call(EfaceService.QUERY_XMLCONTENTBYID, "XML_ID", route.get("BODY_XML")).get("XML_CONTENT"));
		call(EfaceService.REFRESH_RSP, "ACTIVITY_CODE", "SENDA");

		EjfContext ejf = new EjfContext();
		ejf.setSubScribe_Staff("S1");
		// The simulator is expected to take the staff from the thread's context; the finally block
		// resets it so later tests do not inherit it.
		LocalUtils.setEjfContext(ejf);
		try {
			// The reply is the saved head with the body, declaration included, wrapped in CDATA
			// inside SvcCont.
			assertEquals("<UniBSS><RspCode>0000</RspCode><SvcCont><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<Num>1</Num>]]></SvcCont></UniBSS>",
					new EfaceSimulator().call("<UniBSS><ActivityCode>SENDA</ActivityCode><Num>1</Num></UniBSS>"));
			// Num 2 fails the compare and an empty body has no Num at all; both must give the same
			// AppException.
			for (String other : new String[] { "<Num>2</Num>", "" }) {
				try {
					new EfaceSimulator().call("<UniBSS><ActivityCode>SENDA</ActivityCode>" + other + "</UniBSS>");
					fail();
				} catch (AppException e) {
					assertEquals("模拟接口定义的返回报文为空", e.getMessage());
				}
			}
		} finally {
			LocalUtils.setEjfContext(null);
		}

		call(EfaceService.DELETE_ROUTEBYKEY, "ROUTE_ID", route.get("ROUTE_ID"));
		call(EfaceService.DELETE_TMPL, "ACTIVITY_CODE", "SENDA");
		// After both deletes, the route query returns an empty page.
		assertTrue(((List) call(EfaceService.QUERY_ROUTES, "ACTIVITY_CODE", "SENDA").get("PAGERVALUE")).isEmpty());
	}
}
