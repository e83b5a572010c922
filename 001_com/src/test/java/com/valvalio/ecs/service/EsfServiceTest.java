/*
 * These tests call services through the "esf" delegate from ServiceUtils with process and
 * process2. They check an encrypt and decrypt round trip, that the context map given to process
 * reaches an observer service, and that an unknown class in the target name is refused with that
 * name in the message.
 */
package com.valvalio.ecs.service;

import static com.valvalio.ecs.esf.base.utils.MapUtils.asMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valvalio.ecs.esf.base.utils.LocalUtils;
import com.valvalio.ecs.esf.service.eface.obzv.EfaceObserverService;
import com.valvalio.ecs.esf.service.eface.util.EfaceHistoryMsg;
import com.valvalio.ecs.esf.service.eface.util.EfaceObserverManager;
import com.valvalio.ecs.esf.service.scall.ServiceAccessible;
import com.valvalio.ecs.esf.service.scall.ServiceUtils;
import com.valvalio.ecs.esf.service.security.SecurityServiceTargets;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Calls through ServiceUtils.getServiceDelegate("esf"), the newer service shell.
 */
public class EsfServiceTest {

	@Test
	public void processAndProcess2() throws Exception {
		ServiceAccessible service = ServiceUtils.getServiceDelegate("esf");
		// process takes its values from the input map here, with a null context.
		Map enc = service.process(SecurityServiceTargets.ENCRYPT, asMap(SecurityServiceTargets.ORIGINAL_VALUE, "text"), null);
		Object cipher = enc.get(SecurityServiceTargets.ENRYPT_VALUE);
		// process2 takes its values from its third argument instead, returns Object, and is cast
		// to Map.
		Map dec = (Map) service.process2(SecurityServiceTargets.DECRYPT, null, asMap(SecurityServiceTargets.ORIGINAL_VALUE, cipher));
		assertEquals("text", dec.get(SecurityServiceTargets.DECRYPT_VALUE));
	}

	/** The observer finds its id in the context map given to process. */
	@Test
	public void contextReachesTheObserver() throws Exception {
		// The observer id and DisplayCount are set as this thread's esf map so observeEfaceMsg
		// records the exchange under that id.
		Map ctx = asMap(EfaceObserverManager.ObserverId, "BIZT-obzv", EfaceObserverManager.DisplayCount, "2");
		LocalUtils.setEsfMap(ctx);
		EfaceObserverManager.observeEfaceMsg("<req/>", "<rsp/>", 5);
		// Cleared before the service call, so the id can reach the observer service only through
		// the ctx argument.
		LocalUtils.clear();

		Map ret = ServiceUtils.getServiceDelegate("esf").process(EfaceObserverService.queryEfaceMsg, new HashMap(), ctx);
		EfaceHistoryMsg history = (EfaceHistoryMsg) ret.get(EfaceObserverManager.RetKey);
		assertEquals(1, history.getMessages().size());
		assertTrue(history.getMessages().get(0).contains("<req/>"));
	}

	@Test
	public void missingClassIsRefusedByName() throws Exception {
		try {
			// The target is a class name followed by a method; the error must name the class part.
			ServiceUtils.getServiceDelegate("esf").process("com.valvalio.nowhere.NoSuchService.query", new HashMap(), null);
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("com.valvalio.nowhere.NoSuchService"));
		}
	}
}
