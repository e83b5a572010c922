/*
 * Runtime-retained field annotation that carries a DAO engine type (Center by default) and SQL and
 * sqlmap path strings, which default to empty; code that reads the field by reflection decides
 * their meaning.
 */
package com.ralsarex.base.frame.annotations;

import com.ralsarex.base.dao.DaoEngine;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface DaoResource {
	/**
	 * 根据什么来查找数据源
	 */
	public DaoEngine.DaoType type() default DaoEngine.DaoType.Center;
	
	/**
	 * SQL定义的路径
	 */
	public String sql() default "";

	/**
	 * sqlmap定义
	 */
	public String sqlmap() default "";

}
