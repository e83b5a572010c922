/*
 * Platform exception whose two code-carrying constructors pass the code to the parent and then set
 * it again through setMessageCode.
 */
package com.valvalio.ecs.esf.base.exception;

/**
 * 平台通用异常，可携带错误代码和错误信息
 */
public class EsfException extends BaseException {
	private static final long serialVersionUID = -7399493839591576986L;

	public EsfException() {
		super();
	}

	public EsfException(String message) {
		super(message);
	}

	public EsfException(String message, Throwable cause) {
		super(message, cause);
	}

	public EsfException(Throwable cause) {
		super(cause);
	}

	/**
	 * messageCode is a short identifier such as CACHE_NOT_LOAD, and message is the readable text.
	 */
	public EsfException(String messageCode, String message) {
		super(messageCode, message);
		
		setMessageCode(messageCode);
	}

	public EsfException(String messageCode, String message, Throwable cause) {
		super(messageCode, message, cause);
		
		setMessageCode(messageCode);
	}
		
}
