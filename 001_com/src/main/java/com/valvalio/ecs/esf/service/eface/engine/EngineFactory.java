/*
 * Builds one EfaceEngine per engine name from the TemplatePath annotation of a class and caches it
 * for reuse.
 */
package com.valvalio.ecs.esf.service.eface.engine;

import com.valvalio.ecs.esf.service.eface.base.EfaceException;
import com.valvalio.ecs.esf.service.eface.base.TemplatePath;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class EngineFactory {
	private static Map<String, EfaceEngine> engineMap = new HashMap<String, EfaceEngine>();

	/**
	 * 获取一个报文转换引擎，一个类一个引擎 对于加载的引擎对象放入map缓存之后，可以重复使用
	 * 
	 * @param engineClass
	 * @return
	 */
	public synchronized static EfaceEngine getEngine(Class<?> engineClass) {

		TemplatePath pathAnn = engineClass.getAnnotation(TemplatePath.class);

		if (pathAnn == null) {
			throw new EfaceException("请先定义模板路径");
		}

		String path = pathAnn.value();
		String engineName = pathAnn.engineName();
		if (StringUtils.isEmpty(engineName)) {
			// Without an engine name, the class name minus its first letter is used: IOrder gives
			// Order.
			engineName = engineClass.getSimpleName().substring(1);
		}
		if (!path.endsWith("/")) {
			path += "/";
		}
		
		
		return getEngine(path, engineName, pathAnn.isCalled());

	}

	private static EfaceEngine getEngine(String path, String engineName,
			boolean isCalled) {

		// The cache key is the name alone, so classes sharing a name share the first engine built,
		// whatever its path.
		EfaceEngine engine = engineMap.get(engineName);

		if (engine != null) {
			return engine;
		}

		EfaceEngine newEngine = new EfaceEngine();
		newEngine.setTemplateName(engineName);
		// For path tmpl/ and name Order, a called engine loads tmpl/Order_Send.xml and
		// tmpl/Order_Recv.xml; otherwise it loads the _Req and _Rsp files.
		String templateSendFile = String.format("%s%s_%s.xml", path, engineName,
				(isCalled ? "Send" : "Req"));
		String templateRecvFile = String.format("%s%s_%s.xml", path, engineName,
				(isCalled ? "Recv" : "Rsp"));

		newEngine.createEngineByFile(templateSendFile, templateRecvFile);
		engineMap.put(engineName, newEngine);
		return newEngine;
	}

}
