package com.ralsarex.base.frame.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 在类中需要指定Eface自动执行的Template的成员变量上定义此注解
 * 
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface EfaceTemplate {
	/**
	 * 此项定义用以生成模板的EDao的类
	 * @return EDao的类
	 */
	Class<?> value() default Void.class;
	/**
	 * 定义模板所在的目录
	 * @return 目录
	 */
    String tmplPath() default "com/ralsarex/ess/eface/templates/";
    /**
     * 定义需要生成的EFACE模板名称
     * @return 模板名称
     */
    String tmplName() default "";
}
