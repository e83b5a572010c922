package com.valvalio.ecs.esf.service.eface.dispatcher.base;

/**
 * 常量定义接口
 * 
 */
public interface PropertyConstants
{
	// 分发器根标识
	public static final String dispatcher = "dispatcher";

	// 判断条件标识
	public static final String condition = "condition";

	// 报文属性名称
	public static final String key = "key";

	// 属性所对应的值
	public static final String value = "value";

	// 该分发条件所对应的工作类名称
	public static final String worker = "worker";
}
