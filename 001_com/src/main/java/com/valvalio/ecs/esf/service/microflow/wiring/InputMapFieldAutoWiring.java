/*
 * Sets a field marked @LocalInputMap to the map LocalUtils.getInputMap returns when wiring runs.
 */
package com.valvalio.ecs.esf.service.microflow.wiring;

import com.valvalio.ecs.esf.base.utils.LocalUtils;
import com.valvalio.ecs.esf.base.utils.ReflectionUtils;
import com.valvalio.ecs.esf.service.microflow.annotations.LocalInputMap;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * 处理annotation @LocalInputMap
 *
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class InputMapFieldAutoWiring implements FieldAutoWirable {
	
	public void autoWiring(Object object, Class<?> cls, Field field){
		
		// Written with no check for an existing value, so an earlier value is replaced each time.
		ReflectionUtils.setFieldValue(object,cls, field.getName(), Map.class, LocalUtils.getInputMap());
		
	}

	public Class<? extends Annotation> getAnnotationClass() {
		return LocalInputMap.class;
	}


}
