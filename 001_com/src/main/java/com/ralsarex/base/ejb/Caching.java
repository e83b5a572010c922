/*
 * Runtime method annotation that CachingUtils reads to decide whether a biz method's Map result is
 * cached, for how long, and what forms the cache key.
 */
package com.ralsarex.base.ejb;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标准的注解 方式加入Caching机制，通过注解方式，可方便地指定此方法的缓存识别键值(下面是缺省值)和缓存时间
 * 
 */
@Target( {
	ElementType.METHOD
})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Caching {
	/**
	 * 缓存的时间（秒）
	 */
	public int ttl() default 86400; // 缺省缓存一天
	/**
	 * 指定作为缓存键值的入参名
	 */
	public String[] keys() default "#NULL#"; // 缺省使用全部入参
	
	/**
	 * 指定作为缓存键值的EjfContext属性名
	 */
	public String[] ejfs() default "#NULL#"; // 缺省使用整个EjfContext
	
	// When true, CachingUtils.getCaching drops caching if the thread has an EjfContext that is not
	// testing; with no context bound, caching stays on.
	public boolean isTest() default false; // 测试标签，只有在测试状态下才能使用缓存
}
