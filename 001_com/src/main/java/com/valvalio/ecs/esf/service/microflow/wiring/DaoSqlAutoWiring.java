/*
 * Fills an empty field marked @DaoSql with an EDao looked up by the annotation's value and dsKey.
 */
package com.valvalio.ecs.esf.service.microflow.wiring;

import com.valvalio.ecs.esf.base.utils.ReflectionUtils;
import com.valvalio.ecs.esf.service.db.engine.EDao;
import com.valvalio.ecs.esf.service.db.util.DaoEngineUtils;
import com.valvalio.ecs.esf.service.microflow.annotations.DaoSql;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

import org.apache.commons.lang.StringUtils;

public class DaoSqlAutoWiring implements FieldAutoWirable {
	
	public void autoWiring(Object object, Class<?> cls, Field field){
		
		Object fieldValue = ReflectionUtils.getFieldValue(object,cls, field.getName());

		// A field that already holds a value is left alone.
		if(fieldValue != null){
			return;
		}
		
		DaoSql daoSql = field.getAnnotation(DaoSql.class);

		EDao dao = null;
		// With a blank value no lookup happens and null is written to the field.
		if(StringUtils.isNotBlank(daoSql.value())){
			dao = DaoEngineUtils.getDao(daoSql.value(),daoSql.dsKey());
		}
		
		ReflectionUtils.setFieldValue(object,cls, field.getName(), EDao.class, dao);
		
	}

	public Class<? extends Annotation> getAnnotationClass() {
		return DaoSql.class;
	}
}
