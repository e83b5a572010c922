/*
 * Fetches every error-code message row through an EDao that DaoEngineUtils binds to the
 * ErrorCodeMappingSql resource, and returns the row list in a new map under the key
 * ErrorCodeMessageBean.
 */
package com.valvalio.ecs.esf.service.cache;

import com.valvalio.ecs.esf.service.db.engine.EDao;
import com.valvalio.ecs.esf.service.db.util.DaoEngineUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 错误消息映射 */
public class ErrorCodeService {
	
	private static final String pkg = ErrorCodeService.class.getCanonicalName();
	/**
	 * Holds the canonical class name followed by .buildMpping.
	 */
	public static final String buildMpping = pkg + ".buildMpping"; //生成映射

	/** 生成错误消息映射 */
	public Map buildMpping(Map inMap) throws Exception{
		Map ret = new HashMap();
		EDao dao = DaoEngineUtils.getDao("com/valvalio/ecs/esf/service/cache/ErrorCodeMappingSql.xml");
		// An empty parameter map is passed, so the statement runs without parameters.
		List<ErrorCodeMessageBean> errList = dao.select("ErrorCodeMapping.SelectErrorCodeMapping", new HashMap(1));
		ret.put("ErrorCodeMessageBean",errList);
		return ret;
	}	

}
