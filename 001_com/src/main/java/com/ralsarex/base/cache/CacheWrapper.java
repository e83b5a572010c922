/*
 * Key-value cache contract: put stores a value under a key, get reads it back.
 */
package com.ralsarex.base.cache;

public interface CacheWrapper<K, V> {
	public void put(K key, V value);

	public V get(K key);
}
