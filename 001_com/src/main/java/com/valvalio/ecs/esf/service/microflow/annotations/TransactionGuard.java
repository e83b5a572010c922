/*
 * Method annotation read by StepMethodInterceptor, whose proxies start a transaction for an
 * outermost annotated call.
 */
package com.valvalio.ecs.esf.service.microflow.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 事务保护开关。默认情况下不会开启事务，根据需要使用这个开关来开启事务。<br>
 * 只有在这个注解的保护下，所有数据库操作才会被加入到事务中。<br>
 * 如果方法中的数据库操作都进行的都是XA数据源，那么可以使用<code>xa=true</code>来开启XA事务保护<br>
 * XA事务只能用在XA数据源，对非XA，不支持XA事务。
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface TransactionGuard {
    /**
     * true starts a JTA UserTransaction; false collects the written DAOs and commits each one.
     */
    boolean xa() default false;
}
