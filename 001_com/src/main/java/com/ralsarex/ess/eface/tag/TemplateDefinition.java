package com.ralsarex.ess.eface.tag;

import com.ralsarex.ess.eface.base.IEfaceProcessor;
import com.ralsarex.ess.eface.base.Interceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * xml模板的定义对象
 * 
 */
public class TemplateDefinition {
	/**
	 * 根节点
	 */
	private Tag rootTag = new Tag();
	/**
	 * 常数表
	 */
	private Map<String, String> constsMap;
	/**
	 * The lists are created here and returned live; TagParser appends to them directly.
	 */
	private List<IEfaceProcessor> processors = new ArrayList<IEfaceProcessor>();
	private List<IEfaceProcessor> preProcessors = new ArrayList<IEfaceProcessor>();
	private List<Interceptor> intercepors = new ArrayList<Interceptor>();
	
	/**
	 * @param constsMap the constsMap to set
	 */
	public void setConstsMap(Map<String, String> constsMap) {
		this.constsMap = constsMap;
	}
	/**
	 * @return the constsMap
	 */
	public Map<String, String> getConstsMap() {
		// Returns null when the template defines no _const.
		return constsMap;
	}
	
	/**
	 * @return the processors
	 */
	public List<IEfaceProcessor> getProcessors() {
		return processors;
	}
	/**
	 * @return the preProcessors
	 */
	public List<IEfaceProcessor> getPreProcessors() {
		return preProcessors;
	}
	/**
	 * @return the intercepors
	 */
	public List<Interceptor> getIntercepors() {
		return intercepors;
	}
	/**
	 * @param rootTag the rootTag to set
	 */
	public void setRootTag(Tag rootTag) {
		this.rootTag = rootTag;
	}
	/**
	 * @return the rootTag
	 */
	public Tag getRootTag() {
		return rootTag;
	}
}
