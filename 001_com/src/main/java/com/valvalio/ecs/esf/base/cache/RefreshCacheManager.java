/*
 * Keeps keyed, lazily loaded values that reload through a caller-supplied CacheRefreshable once
 * the active policy reports them stale. One manager exists per duration in minutes, shared through
 * a static registry. Each entry pairs the policy's wrapper with the refreshable that produced it,
 * so the entry can later be reloaded by key alone.
 */
package com.valvalio.ecs.esf.base.cache;

import com.valvalio.ecs.esf.base.exception.EsfException;
import com.valvalio.ecs.esf.base.utils.GenericUtils;
import com.valvalio.ecs.esf.base.utils.Pair;

import java.util.concurrent.ConcurrentHashMap;

public final class RefreshCacheManager {
	
	private static ConcurrentHashMap<Long, RefreshCacheManager> mgrCache = new ConcurrentHashMap<Long, RefreshCacheManager>();
	
	private final CacheExpiredPolicy defaultPolicy;
	
	private CacheExpiredPolicy currentPolicy;
	
	private RefreshCacheManager(long minutes) {
		defaultPolicy = new DefaultCacheExpiredPolicy(minutes);
		currentPolicy = defaultPolicy;
	}
	
	/**
	 * The unlocked get serves the common case. The recheck under the lock stops two threads from
	 * each creating a manager for the same duration.
	 */
	public static RefreshCacheManager getRefreshCacheManager(long minutes) {
		RefreshCacheManager refreshCacheManager = mgrCache.get(minutes);
		if(refreshCacheManager != null) {
			return refreshCacheManager;
		}
		
		synchronized(mgrCache) {
			refreshCacheManager = mgrCache.get(minutes);
			if(refreshCacheManager == null) {
				refreshCacheManager = new RefreshCacheManager(minutes);
				mgrCache.put(minutes, refreshCacheManager);
			}
		}
		return refreshCacheManager;
	}
	
	public static class DefaultCacheExpiredPolicy implements CacheExpiredPolicy {
		
		// 过期时间，单位：分钟
		private final long minutes;
		
		public DefaultCacheExpiredPolicy(long minutes) {
			this.minutes = minutes;
		}
		
		public Object createPolicyObject(Object cachedObject) {
			return new Object[] {cachedObject, System.currentTimeMillis(), this};
		}
		
		public Object getCachedObject(Object policyObject) {
			return ((Object[])policyObject)[0];
		}
		
		public boolean isExpired(Object policyObject) {
			if(!(policyObject instanceof Object[])) {
				return true;
			}
			
			Object[] object = (Object[])policyObject;
			// Entries wrapped by a different policy object count as expired, so switching policies
			// through loadPolicy forces reloads.
			if(object.length != 3 || object[2] != this) {
				return true;
			}
			
			long timeValue = (Long) object[1];
			// With minutes = 1440 the limit is 86,400,000 ms, so an entry becomes stale once more
			// than that has passed since it was stored.
			return (System.currentTimeMillis() - timeValue > minutes * 60 * 1000) ;
		}
	}
	
	private final ConcurrentHashMap<String, Object> dataCache = GenericUtils.newConcurrentHashMap();
	
	/**
	 * A null argument restores the default policy.
	 */
	public void loadPolicy(CacheExpiredPolicy policy) {
		if(policy != null)
			currentPolicy = policy;
		else if(currentPolicy != defaultPolicy)
			currentPolicy = defaultPolicy;
	}
	
	/**
	 * When forceExpired is true, the lookup is skipped and the value is always reloaded. With the
	 * default policy, a null result from refresh is still cached, because its wrapper is non-null.
	 */
	public <T> T getCache(String key, boolean forceExpired,  CacheRefreshable<T> cacheRefreshable) {
		if(!forceExpired) {
			Object tobj = dataCache.get(key);
			if(tobj != null) {
				Object policyObject = ((Pair<Object, CacheRefreshable>)dataCache.get(key)).getFirst();
				if(policyObject != null && !currentPolicy.isExpired(policyObject)) {
					return (T)currentPolicy.getCachedObject(policyObject);
				}
			}
		}
		T obj = cacheRefreshable.refresh();
		Object pobj = currentPolicy.createPolicyObject(obj);
		dataCache.put(key, Pair.makePair(pobj, cacheRefreshable));
		return obj;
	}
	
	public <T> T getCache(String key,  CacheRefreshable<T> cacheRefreshable) {
		return getCache(key, false, cacheRefreshable);
	}
	
	public <T> T refreshCache(String key, CacheRefreshable<T> cacheRefreshable) {
		return getCache(key, true, cacheRefreshable);
	}
	
	@SuppressWarnings("unchecked")
	public Object refreshCache(String key) {
		Object tobj = dataCache.get(key);
		if(tobj == null) {
			// Reloading by key needs the refreshable saved by an earlier getCache or refreshCache
			// call.
			throw new EsfException("CACHE_NOT_LOAD", "缓存"+key+"未加载过");
		}
		CacheRefreshable cacheRefreshable = ((Pair<Object, CacheRefreshable>)tobj).getSecond();
		Object obj = cacheRefreshable.refresh();
		Object pobj = currentPolicy.createPolicyObject(obj);
		dataCache.put(key, Pair.makePair(pobj, cacheRefreshable));
		return obj;
	}
	
}
