package com.valvalio.ecs.esf.service.eface.listener;

import com.valvalio.ecs.esf.service.eface.base.EfaceMessageSender;

/**
 * 当报文被调用时执行的监听器
 */
public interface EfaceCallListener {

	/**
	 * 在开始执行「连接 接口IFACE网关」功能前调用，用于一些准备动作
	 */
	void beforeSendReceive(EfaceMessageSender sender, String sendMsg,
			String lastSenderReturnMsg);

	/**
	 * 在执行完「连接 接口IFACE网关」功能后调用，用于处理执行后的结果或进行后续动作 <br>
	 * 该方法在sendReceive返回之前调用，有异常及异常日志之前
	 */
	void afterSendReceive(EfaceMessageSender sender, String sendMsg,
			String lastSenderReturnMsg, long custTime);
}
