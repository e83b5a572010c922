/*
 * Sets a field marked @LocalEsfContext to the EsfContext that LocalUtils returns at wiring time.
 */
package com.valvalio.ecs.esf.service.microflow.wiring;

import com.valvalio.ecs.esf.base.EsfContext;
import com.valvalio.ecs.esf.base.utils.LocalUtils;
import com.valvalio.ecs.esf.base.utils.ReflectionUtils;
import com.valvalio.ecs.esf.service.microflow.annotations.LocalEsfContext;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * 处理annotation @LocalEsfContext
 *
 */
public class EsfContextFieldAutoWiring implements FieldAutoWirable {
	
	public void autoWiring(Object object, Class<?> cls, Field field){
		
		// Unlike the DAO wirings there is no null check, so any existing value is always
		// overwritten.
		ReflectionUtils.setFieldValue(object, cls, field.getName(), EsfContext.class, LocalUtils.getEsfContext());
		
	}

	public Class<? extends Annotation> getAnnotationClass() {
		return LocalEsfContext.class;
	}
}
