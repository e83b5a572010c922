/*
 * Unchecked root exception of the platform that may carry an error code beside the message. Only
 * the constructors taking messageCode set the code. With the other constructors, getMessageCode
 * returns null until setMessageCode is called, and the code stays mutable after construction.
 */
package com.valvalio.ecs.esf.base.exception;

/**
 * 平台异常基类，可携带错误代码
 */
public class BaseException extends RuntimeException {
	private static final long serialVersionUID = 2908714394627335154L;

	private String messageCode;

	public BaseException() {
		super();
	}

	public BaseException(String message) {
		super(message);
	}

	public BaseException(String message, Throwable cause) {
		super(message, cause);
	}

	public BaseException(Throwable cause) {
		super(cause);
	}

	public BaseException(String messageCode, String message) {
		super(message);
		this.messageCode = messageCode;
	}

	public BaseException(String messageCode, String message, Throwable cause) {
		super(message, cause);
		this.messageCode = messageCode;
	}

	public String getMessageCode() {
		return messageCode;
	}

	public void setMessageCode(String messageCode) {
		this.messageCode = messageCode;
	}
}
