/*
 * Adapts one named Ehcache region to CacheWrapper: put stores the pair as an Element, get unwraps
 * its value, and remove drops the key. Each call looks the region up in the manager by name.
 */
package com.ralsarex.base.cache;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

/**
 * CacheWrapper over one named Ehcache region of the given CacheManager.
 */
public class EhcacheWrapper<K, V> implements CacheWrapper<K, V> {
	private final String cacheName;
	private final CacheManager cacheManager;

	public EhcacheWrapper(final String cacheName, final CacheManager cacheManager) {
		this.cacheName = cacheName;
		this.cacheManager = cacheManager;
	}

	public void put(final K key, final V value) {
		getCache().put(new Element(key, value));
	}

	@SuppressWarnings("unchecked")
	public V get(final K key) {
		Element element = getCache().get(key);
		// A miss returns null, the same as a stored null value.
		if (element != null) {
			return (V) element.getObjectValue();
		}
		return null;
	}

	public void remove(final K key) {
		getCache().remove(key);
	}

	private Cache getCache() {
		return cacheManager.getCache(cacheName);
	}
}
