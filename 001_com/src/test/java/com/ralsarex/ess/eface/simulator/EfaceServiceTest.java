package com.ralsarex.ess.eface.simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralsarex.base.exception.AppException;
import com.ralsarex.base.util.LocalUtils;
import com.ralsarex.ess.base.context.EjfContext;
import com.valvalio.ecs.esf.service.eface.SendSupport;
import com.valvalio.stubs.ejb.EjbRunner;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The older simulator's admin service through the EJB runner, then EfaceSimulator on what it saved.
 */
public class EfaceServiceTest {
	private static final String CTX = "\"ejfContext\":{\"subScribe_Staff\":\"S1\"}";

	static Map call(String target, String json) throws Exception {
		return EjbRunner.call(target, "{" + CTX + (json.isEmpty() ? "" : "," + json) + "}");
	}

	static List rows(Map out) {
		return (List) out.get("PAGERVALUE");
	}

	@Test
	public void savedRouteAnswersTheSimulator() throws Exception {
		SendSupport.clear("SENDA");
		call(EfaceService.ADD_TMPL, "\"ACTIVITY_CODE\":\"SENDA\",\"COMPARE_KEYS\":\"ActivityCode\",\"COMPARE_OPS\":\"==\",\"COMPARE_VALUES\":\"SENDA\"");
		assertEquals("SENDA", ((Map) rows(call(EfaceService.SELECT_TMPL, "\"ACTIVITY_CODE\":\"SENDA\"")).get(0)).get("ACTIVITY_CODE"));

		call(EfaceService.UPDATE_SAVEROUTE, "\"ACTIVITY_CODE\":\"SENDA\",\"IN_HEAD_NAME\":\"SENDA-HEAD\","
				+ "\"IN_HEAD_XML\":\"<UniBSS><RspCode>0000</RspCode><SvcCont/></UniBSS>\",\"IN_BODY_NAME\":\"SENDA-1\","
				+ "\"IN_BODY_XML\":\"<Num>1</Num>\",\"COMPARE_KEYS\":\"Num\",\"COMPARE_OPS\":\"==\",\"COMPARE_VALUES\":\"1\"");
		Map route = (Map) rows(call(EfaceService.QUERY_ROUTES, "\"ACTIVITY_CODE\":\"SENDA\"")).get(0);
		assertEquals("SENDA-1", route.get("BODY_NAME"));
		Map rsp = (Map) rows(call(EfaceService.QUERY_RSP, "\"ACTIVITY_CODE\":\"SENDA\"")).get(0);
		assertEquals("<Num>1</Num>", rsp.get("CONTENT"));
		assertEquals("<Num>1</Num>", call(EfaceService.QUERY_XMLCONTENTBYID, "\"XML_ID\":\"" + route.get("BODY_XML") + "\"").get("XML_CONTENT"));
		call(EfaceService.REFRESH_RSP, "\"ACTIVITY_CODE\":\"SENDA\"");

		EjfContext ejf = new EjfContext();
		ejf.setSubScribe_Staff("S1");
		LocalUtils.setEjfContext(ejf);
		try {
			String out = new EfaceSimulator().call("<UniBSS><ActivityCode>SENDA</ActivityCode><Num>1</Num></UniBSS>");
			assertEquals("<UniBSS><RspCode>0000</RspCode><SvcCont><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?><Num>1</Num>]]></SvcCont></UniBSS>", out);
			try {
				new EfaceSimulator().call("<UniBSS><ActivityCode>SENDA</ActivityCode><Num>2</Num></UniBSS>");
				fail();
			} catch (AppException e) {
				assertEquals("模拟接口定义的返回报文为空", e.getMessage());
			}
		} finally {
			LocalUtils.setEjfContext(null);
		}

		call(EfaceService.DELETE_ROUTEBYKEY, "\"ROUTE_ID\":" + route.get("ROUTE_ID"));
		call(EfaceService.DELETE_TMPL, "\"ACTIVITY_CODE\":\"SENDA\"");
		assertTrue(rows(call(EfaceService.QUERY_ROUTES, "\"ACTIVITY_CODE\":\"SENDA\"")).isEmpty());
	}
}
