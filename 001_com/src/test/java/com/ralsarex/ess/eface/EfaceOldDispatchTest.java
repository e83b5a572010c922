/*
 * Checks that Dispatching, loaded from eface/r/dispatcher.xml, picks a processor by matching XPath
 * conditions against the message. QueryProcessor and OrderProcessor do nothing; only the type
 * returned matters.
 */
package com.ralsarex.ess.eface;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralsarex.ess.eface.dispatcher.base.IProcessor;
import com.ralsarex.ess.eface.dispatcher.dispatch.Dispatching;

import org.junit.Test;

/**
 * Older dispatcher: the processor is chosen by the XPath conditions of eface/r/dispatcher.xml.
 */
public class EfaceOldDispatchTest {
	/**
	 * The empty doProcess bodies are enough, since the test checks only which class is chosen.
	 */
	public static class QueryProcessor implements IProcessor {
		public void doProcess(String content) {
		}
	}

	public static class OrderProcessor implements IProcessor {
		public void doProcess(String content) {
		}
	}

	@Test
	public void processorByConditions() throws Exception {
		Dispatching dispatching = Dispatching.getInstance("eface/r/dispatcher.xml");
		assertTrue(dispatching.getProcessorByString("<msg><head><svc>query</svc></head></msg>") instanceof QueryProcessor);
		assertTrue(dispatching.getProcessorByString(
				"<msg><head><svc>order</svc><ver>2</ver></head></msg>") instanceof OrderProcessor);
		// An order with ver 1 matches no condition, and the lookup returns null rather than
		// throwing.
		assertNull(dispatching.getProcessorByString("<msg><head><svc>order</svc><ver>1</ver></head></msg>"));
	}
}
