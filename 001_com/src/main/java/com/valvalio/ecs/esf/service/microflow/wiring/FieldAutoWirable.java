/*
 * Contract for a wiring: the annotation it handles, and how it fills such a field.
 */
package com.valvalio.ecs.esf.service.microflow.wiring;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

public interface FieldAutoWirable {

	public Class<? extends Annotation> getAnnotationClass();
	
	void autoWiring(Object object, Class<?> cls, Field field);

}
