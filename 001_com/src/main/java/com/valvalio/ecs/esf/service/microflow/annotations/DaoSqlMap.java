/*
 * Field annotation with the same members as DaoSql, kept at runtime so reflection can read its
 * name and optional dsKey.
 */
package com.valvalio.ecs.esf.service.microflow.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 对应一个顶级对象的某个子对象名称。<br>
 * 
 *<pre>
 * <code>
 *&#64;DaoSqlMap("comm.queryUserInfo", dsKey="bizroute")
 * private EDao edao;
 *</code>
 *</pre> 
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface DaoSqlMap {
    String value();
    /**
     * Defaults to empty; the example uses bizroute.
     */
    String dsKey() default "";
}
