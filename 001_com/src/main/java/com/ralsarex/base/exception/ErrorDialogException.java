/*
 * Exception subtype of ErrorDisplayException that adds no state of its own; each constructor
 * passes its message code, message and cause straight to the matching superclass constructor.
 */
package com.ralsarex.base.exception;

/**
 * 类功能说明：用于显示错误提示窗口
 * 
 */
public class ErrorDialogException extends ErrorDisplayException {
	private static final long serialVersionUID = -548151814728100683L;

	/**
	 * Sets nothing itself, so the message and cause are whatever the implicit superclass
	 * no-argument constructor leaves.
	 */
	public ErrorDialogException() {
	}

	public ErrorDialogException(String message) {
		super(message);
	}

	public ErrorDialogException(String message, Throwable cause) {
		super(message, cause);
	}

	public ErrorDialogException(Throwable cause) {
		super(cause);
	}

	public ErrorDialogException(String messageCode, String message) {
		super(messageCode, message);
	}

	public ErrorDialogException(String messageCode, String message,
			Throwable cause) {
		super(messageCode, message, cause);
	}

}
