/*
 * Exception type for interface-call timeouts, separate from other AppException subclasses so
 * callers can catch it alone. It adds no state, and every constructor forwards message, message
 * code and cause to AppException unchanged.
 */
package com.ralsarex.ess.eface.base;

import com.ralsarex.base.exception.AppException;

/**
 * 调用接口超时异常
 * 
 */
public class EfaceCallTimeoutException extends AppException
{
    private static final long serialVersionUID = 161484427177714070L;

    /**
     * Leaves message and cause as AppException's no-argument constructor sets them.
     */
    public EfaceCallTimeoutException()
    {

    }

    public EfaceCallTimeoutException(String message)
    {
        super(message);
    }

    public EfaceCallTimeoutException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public EfaceCallTimeoutException(Throwable cause)
    {
        super(cause);
    }

    public EfaceCallTimeoutException(String messageCode, String message)
    {
        super(messageCode, message);
    }

    public EfaceCallTimeoutException(String messageCode, String message, Throwable cause)
    {
        super(messageCode, message, cause);
    }

}
