package com.ralsarex.ess.eface.util;

import com.ralsarex.ess.eface.base.IBaseEngine;
import com.ralsarex.ess.eface.base.TemplatePath;
import com.ralsarex.ess.eface.engine.EfaceEngine;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class EngineFactory {

	private EngineFactory() {

	}

	/**
	 * Cache keyed by engineName alone, so a later call with the same name but another path gets
	 * the first engine. Touch it only inside the synchronized methods.
	 */
	private static Map<String, IBaseEngine> engineMap = new HashMap<String, IBaseEngine>();

	/**
	 * 根据engineClass的TemplatePath注解信息，获取对应的引擎实例
	 * @param engineClass
	 * @return 
	 * @throws Exception
	 */
	public static synchronized IBaseEngine getEngine(Class<?> engineClass) throws Exception{
		String path = "";
		String engineName = "";
		TemplatePath pathAnn = engineClass.getAnnotation(TemplatePath.class);
		if (pathAnn != null) {
			path = pathAnn.value();
			engineName = pathAnn.engineName();
		}else
		{
			path = "com/ralsarex/ess/eface/templates/";
		}
		// 未指定引擎名称时，取类名去掉首字母后的部分
		if(StringUtils.isEmpty(engineName))
			engineName = engineClass.getSimpleName().substring(1);
		// E.g. class XTUserQryAction without engineName yields TUserQryAction. An empty simple
		// name, as for an anonymous class, makes substring(1) throw.
		return getEngine(path, engineName);
	}
	
	/**
	 * 根据报文模板文件路径及引擎名称，获取对应引擎实例。调入加入缓存机制。
	 * @param path 模板报文文件所在路径
	 * @param engineName 引擎名称。注意，假设模板文件名为TUserQryAction_Req.xml，
	 * 则必须是engineName为TUserQryAction。
	 * @return
	 * @throws Exception
	 */
	public static synchronized IBaseEngine getEngine(String path, String engineName) throws Exception {
		return getEngine(path,path,engineName);
	}
	
	/**
	 * 根据请求报文模板文件路径，响应报文模板文件及引擎名称，获取对应引擎实例。调入加入缓存机制。
	 * @param sendPath 请求报文模板文件所在路径
	 * @param recvPath 响应报文模板文件所在路径
	 * @param engineName 引擎名称。注意，假设模板文件名为TUserQryAction_Req.xml，
	 * 则必须是engineName为TUserQryAction。
	 * @return
	 * @throws Exception
	 */
	public static synchronized IBaseEngine getEngine(String sendPath, String recvPath,
			String engineName) throws Exception {
		IBaseEngine engine = null;
		engine = engineMap.get(engineName);
		if (engine != null) {
			return engine;
		}
		EfaceEngine efaceEngine = new EfaceEngine();
		// Path and name are joined as is, so the path must end with "/":
		// "com/ralsarex/ess/eface/templates/" plus "TUserQryAction" gives
		// ".../TUserQryAction_Req.xml".
		String templateSendFile = String.format("%s%s_Req.xml", sendPath,engineName);
		String templateRecvFile = String.format("%s%s_Rsp.xml", recvPath,engineName);
		efaceEngine.createEngineByFile(templateSendFile, templateRecvFile);
		// Stored only after createEngineByFile returns; if it throws, nothing is cached and the
		// next call retries.
		engineMap.put(engineName, efaceEngine);
		return efaceEngine;
	}
}
