/*
 * Calls WebServiceSender in two modes. In SOAP mode it talks to the interface server started by
 * SendSupport. In test mode it copies each message to an observer socket and takes its reply first
 * from a mock XML, then from the simulator route SENDR saved in setup. The context from ejf()
 * picks the mode: a null url means SOAP mode. A third test checks that a short static timeout
 * turns a slow server into EfaceCallTimeoutException, and restores the timeout afterwards.
 */
package com.ralsarex.ess.eface.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralsarex.base.util.LocalUtils;
import com.ralsarex.ess.base.context.EjfContext;
import com.ralsarex.ess.eface.base.EfaceCallTimeoutException;
import com.valvalio.ecs.esf.service.eface.SendSupport;
import com.valvalio.stubs.iface.IfaceServer;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Older interface call: WebServiceSender in SOAP mode to the interface server stand-in, and in test
 * mode (copies to an observer socket, reply from a mock or from EfaceSimulator on the database).
 */
public class WebServiceSenderTest {
	/**
	 * The SOAP test expects the server to echo this request with ActionCode 0 changed to 1.
	 */
	private static final String REQ = "<UniBSS><ActivityCode>SENDR</ActivityCode><ActionCode>0</ActionCode></UniBSS>";

	@BeforeClass
	public static void rows() throws Exception {
		// The route saved here, with body Num 8, is what the simulator answers in test mode.
		SendSupport.server();
		SendSupport.clear("SENDR");
		SendSupport.route("SENDR", "S1", "<UniBSS><ActivityCode>SENDR</ActivityCode><SvcCont/></UniBSS>", "<Num>8</Num>");
	}

	@After
	public void clear() {
		LocalUtils.setEjfContext(null);
	}

	/**
	 * A non-null url switches on testing and becomes the interface url; null leaves the context in
	 * SOAP mode.
	 */
	static EjfContext ejf(String url) {
		EjfContext ejf = new EjfContext();
		ejf.setSubScribe_Province("98");
		ejf.setSubScribe_Staff("S1");
		ejf.setIfaceTesting(url != null);
		ejf.setIfaceUrl(url);
		return ejf;
	}

	@Test
	public void soapModeCallsTheServer() throws Exception {
		WebServiceMsg msg = new WebServiceMsg();
		msg.setMessage(REQ);
		String rsp = (String) new WebServiceSender().send(ejf(null), msg).getMessage();
		assertEquals(REQ.replace("<ActionCode>0", "<ActionCode>1"), rsp);
	}

	@Test
	public void testModeCopiesToObserver() throws Exception {
		// Port 0 lets the system choose a free port, which then goes into the testing url.
		ServerSocket observer = new ServerSocket(0);
		try {
			EjfContext ejf = ejf("127.0.0.1:" + observer.getLocalPort());
			// The first send returns the mock body. The second, as the test expects, gets the
			// route's Num 8 from the simulator instead.
			WebServiceSender.setMockRspXml("<Num>7</Num>");
			String mocked = new WebServiceSender().send(ejf, REQ);
			assertTrue(mocked, mocked.endsWith("<Num>7</Num>]]></SvcCont></UniBSS>"));
			String simulated = new WebServiceSender().send(ejf, REQ);
			assertTrue(simulated, simulated.contains("<SvcCont><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\"?><Num>8</Num>]]></SvcCont>"));
			// Each send opens separate connections for its request frame and its response frame,
			// in that order. readUTF reads one length-prefixed string per connection.
			String[] frames = { "发送报文", "响应报文", "发送报文", "响应报文" };
			for (String frame : frames) {
				Socket s = observer.accept();
				assertTrue(new DataInputStream(s.getInputStream()).readUTF().contains(frame));
				s.close();
			}
		} finally {
			observer.close();
		}
	}

	@Test
	public void slowServerTimesOut() throws Exception {
		IfaceServer slow = new IfaceServer(1500).start(0);
		// The timeout is static, so the finally block sets it back to 30 * 1000 for the other
		// tests.
		WebServiceSender.setIfaceTiemout(300);
		try {
			new WebServiceSender().send(ejf(SendSupport.url(slow)), REQ);
			fail();
		} catch (EfaceCallTimeoutException e) {
			assertEquals("接口调用超时", e.getMessage());
		} finally {
			WebServiceSender.setIfaceTiemout(30 * 1000);
			slow.stop();
		}
	}
}
