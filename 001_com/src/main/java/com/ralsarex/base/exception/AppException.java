/*
 * Unchecked application exception whose constructors all forward to BaseException. The two that
 * take messageCode attach an error code, which callers read back through getMessageCode.
 */
package com.ralsarex.base.exception;

/**
 * Application exception: thrown where a call of the application fails.
 */
public class AppException extends BaseException {

	private static final long serialVersionUID = 4417306281938752210L;

	public AppException() {
	}

	public AppException(String message) {
		super(message);
	}

	public AppException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public AppException(Throwable cause) {
		super(cause);
	}

	public AppException(String messageCode, String message) {
		super(messageCode, message);
	}

	public AppException(String messageCode, String message,
			Throwable cause) {
		super(messageCode, message, cause);
	}

}
