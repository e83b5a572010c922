/*
 * Sends a message with the caller's EjfContext and returns the reply, declaring any Exception.
 */
package com.ralsarex.ess.eface.base;

import com.ralsarex.ess.base.context.EjfContext;

/**
 * 消息发送接口
 *
 */
public interface IEfaceSender
{
	public IEfaceMessage send(EjfContext ef, IEfaceMessage msg) throws Exception;
}
