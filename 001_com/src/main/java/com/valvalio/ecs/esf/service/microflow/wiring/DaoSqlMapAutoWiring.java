/*
 * Fills an empty field marked @DaoSqlMap with an EDao, the same way as the @DaoSql wiring except
 * that the lookup goes through DaoEngineUtils.getDao2.
 */
package com.valvalio.ecs.esf.service.microflow.wiring;

import com.valvalio.ecs.esf.base.utils.ReflectionUtils;
import com.valvalio.ecs.esf.service.db.engine.EDao;
import com.valvalio.ecs.esf.service.db.util.DaoEngineUtils;
import com.valvalio.ecs.esf.service.microflow.annotations.DaoSqlMap;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

import org.apache.commons.lang.StringUtils;

/**
 * 处理annotation @DaoSqlMap
 *
 */
public class DaoSqlMapAutoWiring implements FieldAutoWirable {

	public void autoWiring(Object object, Class<?> cls, Field field){
		
		Object fieldValue = ReflectionUtils.getFieldValue(object,cls, field.getName());
		
		// Only a null field is wired, so a value set earlier survives.
		if(fieldValue != null){
			return;
		}
		
		DaoSqlMap daoSqlMap = field.getAnnotation(DaoSqlMap.class);
		
		EDao dao = null;
		// A blank value skips the lookup and the field is set to null.
		if(StringUtils.isNotBlank(daoSqlMap.value())){
			dao = DaoEngineUtils.getDao2(daoSqlMap.value(),daoSqlMap.dsKey());
		}
		
		ReflectionUtils.setFieldValue(object, cls, field.getName(), EDao.class, dao);
		
	}

	public Class<? extends Annotation> getAnnotationClass() {
		return DaoSqlMap.class;
	}
}
