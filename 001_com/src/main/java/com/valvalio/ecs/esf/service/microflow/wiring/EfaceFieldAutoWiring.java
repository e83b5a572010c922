/*
 * Fills an empty field marked @EfaceTemplate with an EfaceCall bound to the EfaceEngine that
 * EngineFactory returns for the annotation's value.
 */
package com.valvalio.ecs.esf.service.microflow.wiring;

import com.valvalio.ecs.esf.base.utils.ReflectionUtils;
import com.valvalio.ecs.esf.service.eface.engine.EfaceEngine;
import com.valvalio.ecs.esf.service.eface.engine.EngineFactory;
import com.valvalio.ecs.esf.service.eface.util.EfaceCall;
import com.valvalio.ecs.esf.service.microflow.annotations.EfaceTemplate;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * 处理annotation @EfaceTemplate
 *
 */
public class EfaceFieldAutoWiring implements FieldAutoWirable {

	public void autoWiring(Object object, Class<?> cls, Field field) {

		Object fieldValue = ReflectionUtils.getFieldValue(object,cls, field.getName());
		
		// Leaves a field that already holds a value unchanged.
		if(fieldValue != null){
			return;
		}

		EfaceTemplate efaceTemplate = field.getAnnotation(EfaceTemplate.class);
		EfaceEngine engine = EngineFactory.getEngine(efaceTemplate.value());
		
		// A new EfaceCall is built for every wired field.
		EfaceCall efaceCall = new EfaceCall(engine);

		// Also writes the same engine into the call's "engine" field by reflection.
		ReflectionUtils.setFieldValue(efaceCall,"engine",EfaceEngine.class,engine);
		
		ReflectionUtils.setFieldValue(object,cls, field.getName(), EfaceCall.class, efaceCall);
		
	}

	public Class<? extends Annotation> getAnnotationClass() {
		return EfaceTemplate.class;
	}

}
