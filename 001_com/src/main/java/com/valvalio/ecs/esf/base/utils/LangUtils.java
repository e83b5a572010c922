/*
 * Sleeps the current thread; an interrupt ends the sleep early and is not rethrown.
 */
package com.valvalio.ecs.esf.base.utils;

import java.util.concurrent.TimeUnit;

public abstract class LangUtils {
	public static void sleepMillis(final long millis) {
		try {
			TimeUnit.MILLISECONDS.sleep(millis);
		} catch (final InterruptedException e) {

		}
	}
}
