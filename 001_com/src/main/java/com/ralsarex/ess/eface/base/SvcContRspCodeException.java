/*
 * RspCodeException subtype that callers can catch apart from ResponseRspCodeException, or together
 * with it through RspCodeException. It adds no state; every constructor forwards its arguments to
 * the parent constructor of the same shape.
 */
package com.ralsarex.ess.eface.base;

/**
 * 命令消息svc_cont为非空的异常
 * 
 */
public class SvcContRspCodeException extends RspCodeException
{
    private static final long serialVersionUID = 6339881667601638785L;

    public SvcContRspCodeException()
    {

    }

    public SvcContRspCodeException(String message)
    {
        super(message);
    }

    public SvcContRspCodeException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public SvcContRspCodeException(Throwable cause)
    {
        super(cause);
    }

    public SvcContRspCodeException(String messageCode, String message)
    {
        super(messageCode, message);
    }

    public SvcContRspCodeException(String messageCode, String message, Throwable cause)
    {
        super(messageCode, message, cause);
    }

}
