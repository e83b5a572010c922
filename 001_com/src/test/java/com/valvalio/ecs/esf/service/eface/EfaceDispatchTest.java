package com.valvalio.ecs.esf.service.eface;

import static org.junit.Assert.assertEquals;

import com.valvalio.ecs.esf.service.eface.dispatcher.base.Worker;
import com.valvalio.ecs.esf.service.scall.ServiceUtils;

import org.junit.Test;

/**
 * Newer dispatcher: efacedispatcher.xml on the classpath picks the worker by tag values.
 */
public class EfaceDispatchTest {
	public static class EchoWorker implements Worker {
		public String doWork(String inPutMessage) {
			return "echo:" + inPutMessage;
		}
	}

	public static class UpperWorker implements Worker {
		public String doWork(String inPutMessage) {
			return inPutMessage.toUpperCase();
		}
	}

	@Test
	public void workerByConditions() throws Exception {
		EfaceDispatchService service = new EfaceDispatchService();
		// as callers reach it: through the service shell's process2
		assertEquals("echo:<m><svc>echo</svc></m>",
				ServiceUtils.getServiceDelegate("esf").process2(EfaceDispatchService.CALL, null, "<m><svc>echo</svc></m>"));
		assertEquals("<M><SVC>UPPER</SVC><VER>2</VER></M>", service.call("<m><svc>upper</svc><ver>2</ver></m>"));
	}
}
