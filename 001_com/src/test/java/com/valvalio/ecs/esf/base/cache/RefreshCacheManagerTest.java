/*
 * Checks the two refreshing caches on a counting loader. RefreshCacheManager keeps a value until
 * its minute count has passed or refreshCache rebuilds it. The static NextDayRefreshCacheManager
 * keeps a value until it is refreshed explicitly. Refreshing a key that was never loaded throws
 * EsfException with code CACHE_NOT_LOAD.
 */
package com.valvalio.ecs.esf.base.cache;

import static org.junit.Assert.assertEquals;

import com.valvalio.ecs.esf.base.exception.EsfException;

import org.junit.Test;

public class RefreshCacheManagerTest {

	/** Counts its calls, so each rebuild gives the next number. */
	private static class Counter implements CacheRefreshable<Integer> {
		int calls;

		public Integer refresh() {
			return ++calls;
		}
	}

	@Test
	public void servesCachedValueAndRefreshesAfterItsMinutes() throws Exception {
		Counter counter = new Counter();
		// A new cache hands back the first loaded value, 1, on both reads; only refreshCache calls
		// the loader again.
		RefreshCacheManager hour = RefreshCacheManager.getRefreshCacheManager(60);
		assertEquals(1, (int) hour.getCache("base.cache.hour", counter));
		assertEquals(1, (int) hour.getCache("base.cache.hour", counter));
		// refreshCache returns the rebuilt value, here 2.
		assertEquals(2, hour.refreshCache("base.cache.hour"));

		// With 0 minutes an entry is stale as soon as any time has passed.
		RefreshCacheManager none = RefreshCacheManager.getRefreshCacheManager(0);
		// The counter is shared with the hour cache, so the new key starts at 3.
		assertEquals(3, (int) none.getCache("base.cache.none", counter));
		// The sleep lets time pass, so the next read rebuilds and gets 4.
		Thread.sleep(5);
		assertEquals(4, (int) none.getCache("base.cache.none", counter));
	}

	@Test
	public void nextDayManagerKeepsValueUntilRefreshed() {
		Counter counter = new Counter();
		assertEquals(1, (int) NextDayRefreshCacheManager.getCache("base.cache.day", counter));
		assertEquals(1, (int) NextDayRefreshCacheManager.getCache("base.cache.day", counter));
		// The explicit type argument makes the generic result unbox to int.
		assertEquals(2, (int) NextDayRefreshCacheManager.<Integer>refreshCache("base.cache.day"));
		assertEquals(2, (int) NextDayRefreshCacheManager.getCache("base.cache.day", counter));
	}

	@Test
	public void refreshingAKeyNeverLoadedFails() {
		try {
			NextDayRefreshCacheManager.refreshCache("base.cache.never");
			throw new AssertionError("refreshed a key never loaded");
		} catch (EsfException e) {
			assertEquals("CACHE_NOT_LOAD", e.getMessageCode());
		}
	}
}
