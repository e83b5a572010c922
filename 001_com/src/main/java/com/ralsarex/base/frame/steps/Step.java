/*
 * Base IStep that stores its parameter in a field; subclasses supply exec, and exception rethrows
 * unchanged by default.
 */
package com.ralsarex.base.frame.steps;

/**
 * <p>
 * 自定义步骤的基类，默认的异常处理直接将异常抛出
 */

public abstract class Step implements IStep {
	private Object param;

	public Object getParam() {
		return param;
	}

	public void setParam(Object in) {
		param = in;
	}

	public StepReturn exception(Exception ex) throws Exception {
		throw ex;
	}
}
