/*
 * Unchecked AppException subtype for data access failures; both constructors take a cause, one
 * also a message.
 */
package com.ralsarex.base.exception;

/**
 * Thrown when a data access fails.
 */
public class AppDataException extends AppException {

	private static final long serialVersionUID = -2650134287162092475L;

	public AppDataException(Throwable cause) {
		super(cause);
	}

	public AppDataException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
