/*
 * Picks a processor class for an incoming XML message and returns a new instance of it. The
 * dispatcher list is read once from a configuration file by getInstance and kept in static state.
 * The getProcessor methods turn a string or a template file into a dom4j root element, then test
 * each dispatcher's conditions in list order.
 */
package com.ralsarex.ess.eface.dispatcher.dispatch;

import com.ralsarex.base.util.EfaceUtils;
import com.ralsarex.ess.eface.dispatcher.base.Condition;
import com.ralsarex.ess.eface.dispatcher.base.Dispatcher;
import com.ralsarex.ess.eface.dispatcher.base.IProcessor;
import com.ralsarex.ess.eface.dispatcher.config.ConfigParser;

import java.util.List;

import org.dom4j.Element;
import org.dom4j.Node;

/**
 * 分发器，逻辑上，分发器由两部分组成：1. 一组条件 2.
 * 与这组条件关联的操作（IProcessor的实现类）。分发器相关配置放到config配置文件定义
 */
public class Dispatching {
	private static Dispatching instance = null;

	private static List<Dispatcher> dispatchers = null;

	private Dispatching() {
	}

	/**
	 * 根据输入模块获取对应的处理器实例
	 * 
	 * @param msg xml报文
	 * @return 匹配的处理器，没有匹配时为null
	 * @throws Exception
	 */
	public IProcessor getProcessorByString(String msg) throws Exception {
		Element rootElement = EfaceUtils.getRootElement(msg);
		return getProcessor(rootElement);
	}

	/**
	 * 根据输入模块文件名字获取对应的处理器实例
	 * 
	 * @param templateFile 模板文件名
	 * @return 匹配的处理器，没有匹配时为null
	 * @throws Exception
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	public IProcessor getProcessorByFile(String templateFile) throws Exception,
			InstantiationException, IllegalAccessException {
		Element rootElement = EfaceUtils.getRootElementByFile(templateFile);
		return getProcessor(rootElement);
	}

	/**
	 * 通过Dom4j节点获取对应的处理器
	 * 
	 * @param rootElement 根节点
	 * @return 匹配的处理器，没有匹配时为null
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public IProcessor getProcessor(Element rootElement) throws Exception {
		// Dispatchers are tried in configuration order and the first full match wins, so a
		// dispatcher with no conditions matches every message and hides those after it.
		for (Dispatcher dis : dispatchers) {// 遍历所有的Dispatcher
			List<Condition> conditions = dis.getConditions();
			boolean checked = true;
			for (Condition con : conditions) {// 对每一个Dispatcher，检测它的每一个条件
				Node node = rootElement.selectSingleNode(con.getXpath());// 每一个条件表示：某一个节点的值是某个固定值
				// A missing node fails the condition, and values are compared as exact strings
				// with no trimming.
				if (node == null || !con.getValue().equals(node.getText())) {
					checked = false;
					break;
				}
			}
			if (checked) {
				return dis.getProcessorCls().newInstance();// 如果所有的条件都满足，那么返回该Dispatcher对应的处理器
			}
		}

		return null;
	}

	public static synchronized Dispatching getInstance() throws Exception {
		return getInstance("com/ralsarex/ess/dispatcher/config/dispatcher.xml");
	}

	public static synchronized Dispatching getInstance(String confFilePath)
			throws Exception {
		// Once built, later calls return the same instance and do not read the passed path again.
		if (instance != null) {
			return instance;
		}
		dispatchers = ConfigParser.parse(confFilePath);
		instance = new Dispatching();
		return instance;
	}
}
