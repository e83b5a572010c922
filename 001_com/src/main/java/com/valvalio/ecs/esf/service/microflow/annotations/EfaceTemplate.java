/*
 * Runtime-retained field annotation whose single required member is a Class, which
 * reflection-based code can read.
 */
package com.valvalio.ecs.esf.service.microflow.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 使用这个标注来标注一个成员变量，用来初始化相应的Eface适配器的模板类。<br>
 * <pre>
 *  <code>
 *  &#64;EfaceTemplate(WebserviceTemplate.class)
 *  private EfaceTemplate template;
 *  </code>
 *  </pre>
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface EfaceTemplate {
    /**
     * Has no default, so every use must name a class.
     */
    Class<?> value();
}
