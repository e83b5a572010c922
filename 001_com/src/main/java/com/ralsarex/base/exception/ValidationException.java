package com.ralsarex.base.exception;

import java.util.List;

/**
 * Thrown when a validation fails; it may hold every failure a validator collected, and its
 * message is then their messages joined by CRLF.
 */
public class ValidationException extends BaseException {

	private static final long serialVersionUID = 6023491768213004957L;

	private List<BaseException> allCauses;

	public ValidationException(String messageCode, String message) {
		super(messageCode, message);
	}

	public ValidationException(List<BaseException> allCauses) {
		super();
		this.allCauses = allCauses;
	}

	public String getMessage() {
		if (allCauses != null) {
			StringBuffer sb = new StringBuffer();
			for (BaseException cause : allCauses) {
				if (sb.length() > 0) {
					sb.append("\r\n");
				}
				sb.append(cause.getMessage());
			}
			return sb.toString();
		} else {
			return super.getMessage();
		}
	}

}
