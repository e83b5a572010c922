/*
 * Reads dispatcher rules from an XML stream: each dispatcher element under the root becomes a
 * DispatcherDefinition holding its condition key/value pairs and a worker class. Attribute values
 * are trimmed and must be non-empty, and the worker class must load and implement Worker;
 * otherwise EfaceException is thrown and no list is returned. Definitions keep the document order
 * of their elements.
 */
package com.valvalio.ecs.esf.service.eface.dispatcher.config;

import com.valvalio.ecs.esf.base.utils.XmlUtils;
import com.valvalio.ecs.esf.service.eface.base.EfaceException;
import com.valvalio.ecs.esf.service.eface.dispatcher.base.Condition;
import com.valvalio.ecs.esf.service.eface.dispatcher.base.DispatcherDefinition;
import com.valvalio.ecs.esf.service.eface.dispatcher.base.PropertyConstants;
import com.valvalio.ecs.esf.service.eface.dispatcher.base.Worker;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

/**
 * 配置文件解析
 * 
 */
public abstract class ConfigParser {
	public static List<DispatcherDefinition> parse(InputStream is) {
		Element root = XmlUtils.getRootElement(is);
		// Only direct children of the root named dispatcher are read.
		List<Element> elements = root.elements(PropertyConstants.dispatcher);

		List<DispatcherDefinition> dispatchers = new ArrayList<DispatcherDefinition>(
				elements.size());
		for (Element disElem : elements) {
			List<Element> condElems = disElem
					.elements(PropertyConstants.condition);
			List<Condition> conditions = new ArrayList<Condition>(
					condElems.size());
			for (Element condTag : condElems) {
				Condition condition = new Condition();
				// trim turns a missing attribute into null, which the checker rejects just like an
				// empty or blank value.
				String key = StringUtils.trim(condTag
						.attributeValue(PropertyConstants.key));

				// 判断key属性非空以及有实际内容
				nullPropertyChecker(PropertyConstants.key, key);
				condition.setKey(key);

				String value = StringUtils.trim(condTag
						.attributeValue(PropertyConstants.value));
				// 判断value属性非空以及有实际内容
				nullPropertyChecker(PropertyConstants.value, value);
				condition.setValue(value);

				conditions.add(condition);
			}

			DispatcherDefinition dispatcher = new DispatcherDefinition();
			String processClassString = StringUtils.trim(disElem
					.attributeValue(PropertyConstants.worker));

			// 判断worker属性非空以及有实际内容
			nullPropertyChecker(PropertyConstants.worker, processClassString);

			// 判断工作类实际上有没有实现Worker接口
			Class<?> workerClass = null;
			// A class that fails to load leaves workerClass null and is reported with the same
			// message as one that does not implement Worker.
			try {
				workerClass = Class.forName(processClassString);
			} catch (Exception ex) {
			}

			if (workerClass == null
					|| !Worker.class.isAssignableFrom(workerClass)) {
				throw new EfaceException(processClassString
						+ "必须继承IWorker接口！");
			}

			dispatcher.setWorkerClass((Class) workerClass);
			dispatcher.setConditions(conditions);

			dispatchers.add(dispatcher);
		}
		return dispatchers;
	}
	
	/**
	 * isEmpty catches both null and "", and the values arrive already trimmed.
	 */
	private static void nullPropertyChecker(String propertyName,
			String  propertyValue) {

		if (StringUtils.isEmpty(propertyValue))
			throw new EfaceException(propertyName + "不能为空");
	}
}
