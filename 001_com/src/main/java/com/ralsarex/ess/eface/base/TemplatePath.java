package com.ralsarex.ess.eface.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**   
 * 模版地址，设置在接口类型上，会扫描加载该模版
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.TYPE)
public @interface TemplatePath {
    /**
     * 模版地址
     * @return
     */
    String value();

    /**
     * 引擎名
     * @return
     */
    String engineName() default "";

}
