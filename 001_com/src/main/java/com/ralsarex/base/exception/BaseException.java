package com.ralsarex.base.exception;

/**
 * Base exception of this lineage; it shares its shape (message code and the six constructors)
 * with the newer lineage's BaseException.
 */
public class BaseException extends com.valvalio.ecs.esf.base.exception.BaseException {

	private static final long serialVersionUID = -5172830945617203361L;

	public BaseException() {
	}

	public BaseException(String message) {
		super(message);
	}

	public BaseException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public BaseException(Throwable cause) {
		super(cause);
	}

	public BaseException(String messageCode, String message) {
		super(messageCode, message);
	}

	public BaseException(String messageCode, String message,
			Throwable cause) {
		super(messageCode, message, cause);
	}

}
