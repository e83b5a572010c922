/*
 * Keeps a time-limited, in-process cache of Map results from biz methods that are invoked
 * reflectively. getTargetMethod resolves and remembers "class.method" targets. getCaching reads
 * the annotation. getCachingKey builds a string key from the target plus the input map and
 * EjfContext bound to the current thread by LocalUtils, so that thread state must be set before a
 * key is built. getCachedContext returns only unexpired entries and cacheRet stores new ones.
 * refreshCache removes an entry while holding the same Method lock that EjbAccessUtils.proxy holds
 * while filling it.
 */
package com.ralsarex.base.ejb;

import com.valvalio.ecs.esf.base.utils.ClazzUtils;
import com.ralsarex.base.util.LocalUtils;
import com.ralsarex.base.util.ObjectUtils;
import com.valvalio.ecs.esf.base.utils.Pair;
import com.ralsarex.ess.base.context.EjfContext;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 缓存数据实现模块
 * 
 */
public class CachingUtils {
	private static Logger logger = Logger.getLogger(CachingUtils.class);
	
	/**
	 * Each value is an Object[2] holding the result Map and its store time in epoch milliseconds;
	 * entries leave only through the expiry check or refreshCache, never by size.
	 */
	private static ConcurrentHashMap cachingMap = new ConcurrentHashMap(); // cachingKey -> {结果, 缓存时间}

	/**
	 * Splits at the last dot, e.g. "a.b.FooBiz.getInfo" gives class "a.b.FooBiz" and method
	 * "getInfo", which must take a single Map; if two threads race, putIfAbsent keeps the first
	 * pair and both return it.
	 */
	public static Pair<Class, Method> getTargetMethod(String serviceTarget) {
		Pair pair = (Pair) methodCache.get(serviceTarget);
		if(pair != null) return pair;
		
		//---
		String className = StringUtils.substringBeforeLast(serviceTarget, ".");
		String methodName = StringUtils.substringAfterLast(serviceTarget, ".");

		Class serviceClass = ClazzUtils.loadClass(className);
		Method method = ClazzUtils.getMethod(serviceClass, methodName, Map.class);
		method.setAccessible(true);

		Pair<Class, Method> pair2 = Pair.makePair(serviceClass, method);
		//--
		methodCache.putIfAbsent(serviceTarget, pair2);
		return (Pair<Class, Method>)methodCache.get(serviceTarget);
	}
	
	/**
	 * Binds context and inputs to the thread first because getCachingKey reads them, so the key
	 * matches the one proxy built when the entry was cached.
	 */
	public static void refreshCache(String serviceTarget, EjfContext ejfContext, Map in) {
		LocalUtils.setEjfContext(ejfContext);
		LocalUtils.setInputMap(in);
		
		refreshCache(serviceTarget);
	}
	
	public static void refreshCache(String serviceTarget, EjfContext ejfContext) {
		LocalUtils.setEjfContext(ejfContext);
		// With no input map bound, only an entry cached under an equivalent empty input state
		// produces the same key.
		LocalUtils.setInputMap(null);
		
		refreshCache(serviceTarget);
	}
	
	public static void refreshCache(String serviceTarget) {
		//---
		Pair<Class, Method> targetMethod = getTargetMethod(serviceTarget);
		
		Method method = targetMethod.getSecond();
		Caching caching = method.getAnnotation(Caching.class);

		if (caching == null) {
			return;
		}

		Object key = getCachingKey(serviceTarget, caching);
		
		// Holds the same Method lock that proxy holds while re-checking and filling, so a removal
		// cannot land in the middle of a fill.
		synchronized (method) {
			cachingMap.remove(key);
		}
	}
	
	protected static void cacheRet(Map ret, Object cachingKey) {
		// 放入缓存，同时记录缓存时间
		if (cachingKey != null) { // 加入缓存
			// A null key stores nothing; the time is boxed as a Long, which getCachedContext casts
			// back.
			Object cachedValue = new Object[] { ret, Calendar.getInstance().getTimeInMillis() };
			cachingMap.put(cachingKey, cachedValue);
		}
	}

	/**
	 * 从缓存 上下文中获取真正的数据，过期则移除并返回null
	 * @param caching
	 * @param cachingKey
	 * @return
	 */
	public static Map getCachedContext(Caching caching, Object cachingKey) {
		Object[] cachedValue = (Object[]) cachingMap.get(cachingKey);
		if (cachedValue == null) {
			if (logger.isDebugEnabled()) {
				logger.debug("NotFound! CachingTtl:" + caching.ttl() + ";CachingKey:" + cachingKey);
			}
			return null;
		}

		long timeInMillis = Calendar.getInstance().getTimeInMillis();
		long costTime = timeInMillis - (Long) cachedValue[1];
		// Fresh while the age is under ttl seconds: ttl 86400 gives 86,400,000 ms, so an entry
		// stored 90,000,000 ms ago is removed and null returned; a ttl of 0 expires entries at
		// once.
		if (costTime < caching.ttl() * 1000L) {
			if (logger.isDebugEnabled()) {
				logger.debug("Found! CachingTtl:" + caching.ttl() + ";CachingKey:" + cachingKey);
			}
			return (Map) cachedValue[0]; // 返回缓存的数据
		}
		cachingMap.remove(cachingKey);// 过期
		if (logger.isDebugEnabled()) {
			logger.debug("Expired!CachingTtl:" + caching.ttl() + ";CachingKey:" + cachingKey);
		}
		return null;
	}

	/**
	 * 获取Caching注解，如果没有，返回null, 支持注解的测试标签，只能在测试时使用缓存
	 * 
	 * @param method
	 * @return
	 */
	public static Caching getCaching(Method method) {
		Caching caching = method.getAnnotation(Caching.class);
		if (caching == null) {
			logger.debug("Cache NotDefined!" + method.toGenericString());
			return null;
		}
		// If no EjfContext is bound to the thread, the annotation is still returned and caching
		// stays on.
		if (caching.isTest()) { // 测试标签:ejb非测试运行下，不使用缓存
			logger.debug("Cache For Testing !" + method.toGenericString());
			EjfContext ejf = LocalUtils.getEjfContext();
			if (ejf != null && !ejf.isTesting())
				return null;
		}
		return caching;
	}
	
	// --- 获取缓存的key
	public static boolean isDefaultArray(String[] arr) {
		// True only for exactly one element equal to the "#NULL#" marker; an empty array takes the
		// explicit-key branch and adds nothing to the key.
		return arr != null && arr.length==1 && "#NULL#".equals(arr[0]);
	}
	
	private static ConcurrentHashMap methodCache = new ConcurrentHashMap(); // serviceTarget -> (class, method)

	/**
	 * Example: keys {"id"}, input {id=7} and default ejfs give serviceTarget + ":" +
	 * objectToString(7) + objectToString(context); a missing entry or absent map contributes
	 * objectToString(null).
	 */
	public static Object getCachingKey(String serviceTarget, String[] keys, String[] ejfs) { 
		// 缓存识别:
		//   1. caching中明确指定识别键值
		//   2. 未指定则把所有入参作为识别键值
		StringBuilder sb = new StringBuilder(serviceTarget);
		Map<String,Object> inputMap = LocalUtils.getInputMap();
		if(isDefaultArray(keys)) { 
			sb.append(ObjectUtils.objectToString(inputMap));
		}
		else {
			for(String key : keys) {		
				Object value = inputMap == null ? null : inputMap.get(key);
				sb.append(":" +ObjectUtils.objectToString(value));
			}
		}
		
		EjfContext ejfContext = LocalUtils.getEjfContext();
		if(isDefaultArray(ejfs)) { 
			sb.append(ObjectUtils.objectToString(ejfContext));
		}
		else {
			for(String key : ejfs) { 
				// Each named EjfContext property is read through ObjectUtils.getProperty and
				// appended after a colon, in annotation order.
				sb.append(":" + ObjectUtils.getProperty(ejfContext, key));
			}
		}
		return sb.toString();
	}
	
	public static Object getCachingKey(String serviceTarget, Caching caching) {
		return getCachingKey(serviceTarget, caching.keys(), caching.ejfs());
	}
}

// EOF
