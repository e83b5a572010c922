/*
 * Reads a dispatcher XML file into Dispatcher objects, keeping them in file order. Each Dispatcher
 * element gives a processor class name and Condition children with xpath and value attributes.
 * Conditions are read first, then the processor class is loaded and checked against IProcessor.
 * Any empty attribute or bad class aborts the whole parse with AppException.
 */
package com.ralsarex.ess.eface.dispatcher.config;

import com.ralsarex.base.exception.AppException;
import com.ralsarex.base.util.EfaceUtils;
import com.ralsarex.ess.eface.dispatcher.base.Condition;
import com.ralsarex.ess.eface.dispatcher.base.Dispatcher;
import com.ralsarex.ess.eface.dispatcher.base.IProcessor;
import com.ralsarex.ess.eface.dispatcher.base.IProperty;

import java.util.ArrayList;
import java.util.List;

import org.apache.axis.utils.StringUtils;
import org.dom4j.Element;

public class ConfigParser {

	public static List<Dispatcher> parse(String dispatchersXmlFile)
			throws Exception {
		
		Element root = EfaceUtils.getRootElementByFile(dispatchersXmlFile);
		
		List<Dispatcher> dispatchers = new ArrayList<Dispatcher>();
		// Only direct Dispatcher children of the root are read; nested ones are ignored.
		List dises = root.elements(IProperty.Dispatcher);
		for(Object dis : dises)
		{
			Element disElem = (Element) dis;
			
			List condElems = disElem.elements(IProperty.Condition);
			List<Condition> conditions = new ArrayList<Condition>(condElems.size());
			for (Object condTag : condElems)
			{
				Condition condition = new Condition();
				String xpath = ((Element)condTag).attributeValue(IProperty.xpath);
				// A missing or empty xpath or value stops the parse with an AppException.
				nullPropertyChecker(xpath);
				String value = ((Element)condTag).attributeValue(IProperty.value);
				nullPropertyChecker(value);
				condition.setXpath(xpath);
				condition.setValue(value);
				conditions.add(condition);
			}
			
			Dispatcher dispatcher = new Dispatcher();
			String processClassString = disElem.attributeValue(IProperty.processor);
			nullPropertyChecker(processClassString);
			
			Class<?> processClass = null;
			try {
				// Class.forName loads and initializes the class, so a missing class also ends in
				// the catch below.
				processClass = Class.forName(processClassString);
				if(!IProcessor.class.isAssignableFrom(processClass)) throw new AppException(processClass.getName() + "必须继承IPorcesser接口！");
			} catch (Exception ex) {
				throw new AppException(processClassString + "必须继承IPorcesser接口！", ex);
			}
			
			// The unchecked cast rests on the isAssignableFrom test made above.
			dispatcher.setProcessorCls((Class<? extends IProcessor>)processClass);
			dispatcher.setConditions(conditions);
			dispatchers.add(dispatcher);
		}
		
		return dispatchers;
	}
	
	private static void nullPropertyChecker(String property) throws Exception {
		if (StringUtils.isEmpty(property)) {
			// Property is null or empty here, so the message begins with "null" or nothing.
			throw new AppException(property + "不能为空");
		}
	}

}
