/*
 * Static facade over one shared RefreshCacheManager whose default policy expires entries 1440
 * minutes after they are loaded. Every call delegates to it, so all callers share its entries and
 * its policy.
 */
package com.valvalio.ecs.esf.base.cache;

public abstract class NextDayRefreshCacheManager {
	private static final int DEFAULT_CACHE_MINUTES = 24*60;//缺省刷新时间为一天
	
	/**
	 * Comes from the per-duration registry, so other code asking for 1440 minutes gets this same
	 * instance.
	 */
	private static RefreshCacheManager mgr = RefreshCacheManager.getRefreshCacheManager(DEFAULT_CACHE_MINUTES);
	
	private NextDayRefreshCacheManager() {}
	
	public static void loadPolicy(CacheExpiredPolicy policy) {
		mgr.loadPolicy(policy);
	}
	
	public static <T> T getCache(String key,  CacheRefreshable<T> cacheRefreshable) {
		return mgr.getCache(key, cacheRefreshable);
	}
	
	public static <T> T refreshCache(String key, CacheRefreshable<T> cacheRefreshable) {
		return mgr.refreshCache(key, cacheRefreshable);
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T refreshCache(String key) {
		return (T)mgr.refreshCache(key);
	}
}
