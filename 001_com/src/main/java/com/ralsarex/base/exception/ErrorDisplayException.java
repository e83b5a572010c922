/*
 * Exception subtype of BaseException whose constructors all forward their message code, message
 * and cause arguments unchanged to the matching BaseException constructor.
 */
package com.ralsarex.base.exception;

public class ErrorDisplayException extends BaseException {

	private static final long serialVersionUID = 1267582810628110674L;

	public ErrorDisplayException() {
	}

	public ErrorDisplayException(String message) {
		super(message);
	}

	public ErrorDisplayException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public ErrorDisplayException(Throwable cause) {
		super(cause);
	}

	/**
	 * In the two-argument overloads, Java picks between this one and (String, Throwable) by the
	 * static type of the second argument.
	 */
	public ErrorDisplayException(String messageCode, String message) {
		super(messageCode, message);
	}

	public ErrorDisplayException(String messageCode, String message,
			Throwable cause) {
		super(messageCode, message, cause);
	}

}
