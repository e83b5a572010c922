/*
 * RspCodeException subtype that callers can catch apart from SvcContRspCodeException, or together
 * with it through RspCodeException. It adds no state; every constructor forwards its arguments to
 * the parent constructor of the same shape.
 */
package com.ralsarex.ess.eface.base;

/**
 * 响应消息rsp_code为非0的异常
 * 
 */
public class ResponseRspCodeException extends RspCodeException
{
    private static final long serialVersionUID = -7182053059392110999L;

    public ResponseRspCodeException()
    {

    }

    public ResponseRspCodeException(String message)
    {
        super(message);
    }

    public ResponseRspCodeException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public ResponseRspCodeException(Throwable cause)
    {
        super(cause);
    }

    public ResponseRspCodeException(String messageCode, String message)
    {
        super(messageCode, message);
    }

    public ResponseRspCodeException(String messageCode, String message, Throwable cause)
    {
        super(messageCode, message, cause);
    }

}
