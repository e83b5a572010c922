/*
 * Parent of ResponseRspCodeException and SvcContRspCodeException, so one catch of this
 * AppException subtype covers both. It holds no state of its own; each constructor passes message,
 * message code and cause straight to AppException.
 */
package com.ralsarex.ess.eface.base;

import com.ralsarex.base.exception.AppException;

/**
 * 响应消息rsp_code为非0的异常
 * 
 */
public class RspCodeException extends AppException
{
    private static final long serialVersionUID = 161484427177714070L;

    public RspCodeException()
    {

    }

    public RspCodeException(String message)
    {
        super(message);
    }

    public RspCodeException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public RspCodeException(Throwable cause)
    {
        super(cause);
    }

    public RspCodeException(String messageCode, String message)
    {
        super(messageCode, message);
    }

    public RspCodeException(String messageCode, String message, Throwable cause)
    {
        super(messageCode, message, cause);
    }

}
