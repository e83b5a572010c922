/*
 * Marks a type with a required string value, an optional engineName (empty by default) and an
 * isCalled flag (false by default); RUNTIME retention keeps them readable through reflection.
 */
package com.valvalio.ecs.esf.service.eface.base;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE})
public @interface TemplatePath {
    /**
     * 用途描述
     */
    String value();

    /**
     * 引擎名
     */
    String engineName() default "";


    boolean isCalled() default false;
}
