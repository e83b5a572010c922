package com.valvalio.ecs.esf.service.eface.dispatcher.base;

/**
 * 工作者接口
 * 
 */
public interface Worker
{
	/**
	 * 子类必须实现的方法
	 * 
	 */
	public String doWork(String inPutMessage);
}
