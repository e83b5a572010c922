/*
 * Bean pairing a list of Condition objects with the IProcessor class they select. It only stores
 * them, and no matching against a message happens here.
 */
package com.ralsarex.ess.eface.dispatcher.base;

import java.util.List;

/**
 * 一组条件及与之关联的处理器类
 */
public class Dispatcher {

	private Class<? extends IProcessor> processorCls;

	private List<Condition> conditions;

	public Class<? extends IProcessor> getProcessorCls() {
		return processorCls;
	}

	public void setProcessorCls(Class<? extends IProcessor> processorCls) {
		this.processorCls = processorCls;
	}

	public List<Condition> getConditions() {
		return conditions;
	}

	public void setConditions(List<Condition> conditions) {
		this.conditions = conditions;
	}
}
