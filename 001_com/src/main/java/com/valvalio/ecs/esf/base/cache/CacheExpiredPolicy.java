/*
 * Wraps a cached value with expiry bookkeeping, unwraps it, and judges whether it is stale.
 */
package com.valvalio.ecs.esf.base.cache;

public interface CacheExpiredPolicy {
	<T>Object createPolicyObject(T obj);
	
	Object getCachedObject(Object policyObj);
	
	boolean isExpired(Object policyObject);
}
