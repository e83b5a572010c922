/*
 * Holder of a raw message object of any type, read and replaced through one accessor pair.
 */
package com.ralsarex.ess.eface.base;

/**
 * 接口消息体
 *
 */
public interface IEfaceMessage
{
    public Object getMessage();
    
    public void setMessage(Object message);
}
