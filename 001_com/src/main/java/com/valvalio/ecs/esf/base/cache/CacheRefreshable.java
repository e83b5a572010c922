/*
 * Supplies a fresh value whenever a cache entry is missing, expired or forced.
 */
package com.valvalio.ecs.esf.base.cache;

public interface CacheRefreshable<T> {
	T refresh();
}
